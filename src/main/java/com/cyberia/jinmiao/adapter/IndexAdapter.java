/*
 * Binds string maps to item_index rows, showing the value stored under the "title" key.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;

import java.util.List;
import java.util.Map;

/**
 * 活动列表：每行显示 "title"。点击由 ActivityActivity 处理（"url"）。
 */
public class IndexAdapter extends ListBaseAdapter<Map<String, String>> {

	public IndexAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_index, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A map with no "title" key yields null, which leaves the row's text empty. Any other keys
		// in the map are ignored here.
		holder.title.setText(list.get(position).get("title"));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
