/*
 * Fills a grid with category names taken from Sorts items, one item_more_category cell each.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Sorts;

import java.util.List;

/**
 * 更多分类网格：每格显示分类名。列表可能为 null（Sort.getLists() 为空时）。
 */
public class MoreCategoryAdapter extends ListBaseAdapter<Sorts> {

	public MoreCategoryAdapter(List<Sorts> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_more_category, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs only for positions below getCount, which is 0 for a null list, so get is never
		// called on null.
		holder.title.setText(list.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
