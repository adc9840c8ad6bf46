/*
 * Plugs ListBySorts into CoverTitleAdapter with the same item_book_grid layout as
 * IndexGridViewAdapter, so both grids render their cells the same way.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.ListBySorts;

import java.util.List;

/**
 * 分类绘本网格：封面和书名。
 */
public class LendGridViewAdapter extends CoverTitleAdapter<ListBySorts> {

	public LendGridViewAdapter(List<ListBySorts> list, Context context) {
		super(list, context, R.layout.item_book_grid);
	}

	@Override
	protected String getTitle(ListBySorts item) {
		return item.getTitle();
	}

	@Override
	protected String getMainpic(ListBySorts item) {
		return item.getMainpic();
	}
}
