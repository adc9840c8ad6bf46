/*
 * Template for cover-and-title rows. Subclasses pick the layout and say how to read the title and
 * image address from their own item type. getView does the inflating, holder caching and binding
 * for all of them.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.cyberia.jinmiao.R;

import java.util.List;

/**
 * 封面和书名的行（行布局含 item_cover、item_title），各绘本列表的适配器共用。
 */
public abstract class CoverTitleAdapter<T> extends ListBaseAdapter<T> {
	private AbImageLoader mAbImageLoader;
	/**
	 * Layout resource inflated for new rows. It must contain item_cover and item_title, or
	 * findViewById leaves the holder fields null.
	 */
	private int layout;

	protected CoverTitleAdapter(List<T> list, Context context, int layout) {
		super(list, context);
		this.mAbImageLoader = AbImageLoader.getInstance(context);
		this.layout = layout;
	}

	protected abstract String getTitle(T item);

	protected abstract String getMainpic(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		// The abstract getters run on every bind, so they should only read fields of the item.
		holder.title.setText(getTitle(item));
		// 封面
		mAbImageLoader.display(holder.cover, getMainpic(item));
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView title;
	}
}
