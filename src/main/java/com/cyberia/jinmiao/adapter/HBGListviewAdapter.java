/*
 * Binds each HBGList to a two-text item_hbg row and reuses recycled rows through the ViewHolder
 * kept in their tag.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.HBGList;

import java.util.List;

/**
 * 绘本馆列表：站点名和地址。
 */
public class HBGListviewAdapter extends ListBaseAdapter<HBGList> {

	public HBGListviewAdapter(List<HBGList> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hbg, parent, false);
			// The lookups run once per inflated row; later binds reuse the cached views.
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.address = (TextView) convertView.findViewById(R.id.item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HBGList item = list.get(position);
		// A null field leaves the TextView empty rather than throwing.
		holder.title.setText(item.getZdtitle());
		holder.address.setText(item.getAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView address;
	}
}
