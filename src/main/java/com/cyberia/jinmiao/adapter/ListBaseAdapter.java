/*
 * Base for the list adapters here. It keeps the caller's list, the context and an inflater built
 * once from that context, and answers count, item and id, so subclasses only write getView.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 各列表适配器共用：持有调用者的列表（保持同一个引用），每项一行。
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;
	protected LayoutInflater inflater;

	protected ListBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view never asks for any row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}
}
