/*
 * Shows category names and highlights one row. The highlight is held only in selectedPosition, and
 * the list shows a change only when the caller refreshes it.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Sorts;

import java.util.List;

/**
 * 左侧分类列表：分类名，选中的一行换底色和字色。
 */
public class LendListViewAdapter extends ListBaseAdapter<Sorts> {
	// 选中的行，-1 表示没有
	private int selectedPosition = -1;

	public LendListViewAdapter(List<Sorts> list, Context context) {
		super(list, context);
	}

	/**
	 * 调用者随后调用 notifyDataSetChanged 刷新
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lend_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		// Both branches set the background and text color because a recycled row may still carry
		// the highlight of the item it showed before. With selectedPosition 2, row 2 is white with
		// orange text and every other row is grey with dark text.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.title.setTextColor(Color.parseColor("#FF7F00"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.title.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
