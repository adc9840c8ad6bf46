/*
 * Lists the books of one borrow record with cover and title, loading covers through AbImageLoader.
 * A flag fixed at construction decides whether every row shows a comment link. That link opens
 * CommentBookActivity with the row's picture, title and BookId.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.CommentBookActivity;
import com.cyberia.jinmiao.entity.BorrowHistoryHuibens;

import java.util.ArrayList;

/**
 * 一次借阅的绘本：封面和书名。flag 为 1（已送达）时每行有“评论”，打开 CommentBookActivity。
 */
public class BorrowHistoryDetailAdapter extends ListBaseAdapter<BorrowHistoryHuibens> {
	/**
	 * Fixed for the adapter's lifetime. Only the value 1 shows the comment link; any other value
	 * hides it on every row.
	 */
	private int flag;
	private AbImageLoader mAbImageLoader;

	public BorrowHistoryDetailAdapter(int flag, ArrayList<BorrowHistoryHuibens> list, Context context) {
		super(list, context);
		this.flag = flag;
		this.mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_borrow_history_detail, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.comment = (TextView) convertView.findViewById(R.id.item_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener created below can capture this row's item.
		final BorrowHistoryHuibens item = list.get(position);
		holder.title.setText(item.getTitle());
		mAbImageLoader.display(holder.cover, item.getMainpic());
		if (flag == 1) {
			holder.comment.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a reused row opens the book now at this
			// position, not the book it first showed.
			holder.comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommentBookActivity.class);
					intent.putExtra("mainpic", item.getMainpic());
					intent.putExtra("title", item.getTitle());
					intent.putExtra("BookId", item.getBookID());
					// context 是应用上下文
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Starting an activity from a context that is not an Activity needs
					// FLAG_ACTIVITY_NEW_TASK; without it the call fails at runtime.
					context.startActivity(intent);
				}
			});
		} else {
			holder.comment.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView title;
		TextView comment;
	}
}
