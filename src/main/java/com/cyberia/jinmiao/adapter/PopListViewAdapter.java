/*
 * Binds each VoiceBookList item to an item_pop_list row showing the title and a labelled peiyin
 * value.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.VoiceBookList;

import java.util.List;

/**
 * 收听历史弹窗：书名和配音。uid 只保存，不使用（没有删除单条历史的远程调用）。
 */
public class PopListViewAdapter extends ListBaseAdapter<VoiceBookList> {
	private String uid;

	public PopListViewAdapter(List<VoiceBookList> list, Context context, String uid) {
		super(list, context);
		this.uid = uid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.peiyin = (TextView) convertView.findViewById(R.id.item_peiyin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoiceBookList item = list.get(position);
		holder.title.setText(item.getTitle());
		// The label is added as is; Java concatenation turns a null value into the text null,
		// giving 配音：null.
		holder.peiyin.setText("配音：" + item.getPeiyin());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView peiyin;
	}
}
