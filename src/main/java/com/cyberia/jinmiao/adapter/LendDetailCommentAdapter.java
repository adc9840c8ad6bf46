/*
 * Binds each Reviews entry to an item_lend_detail_comment row. The score string becomes a
 * RatingBar value, and the other three fields are set as text.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Reviews;

import java.util.List;

/**
 * 绘本评论：评论人、时间、星级（fenshu）和内容。
 */
public class LendDetailCommentAdapter extends ListBaseAdapter<Reviews> {

	public LendDetailCommentAdapter(List<Reviews> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lend_detail_comment, parent, false);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.item_username);
			holder.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
			holder.score = (RatingBar) convertView.findViewById(R.id.item_score);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reviews item = list.get(position);
		holder.username.setText(item.getUsername());
		holder.posttime.setText(item.getPosttime());
		// fenshu 是整数字符串，和评论页的好评/中评/差评筛选一样解析
		holder.score.setRating(Integer.parseInt(item.getFenshu()));
		holder.content.setText(item.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView username;
		TextView posttime;
		RatingBar score;
		TextView content;
	}
}
