/*
 * Plugs Recommends into CoverTitleAdapter with the shared item_book_grid layout. It supplies the
 * title and cover address that the base getView binds.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Recommends;

import java.util.List;

/**
 * 首页推荐横排：封面和书名。
 */
public class IndexGridViewAdapter extends CoverTitleAdapter<Recommends> {

	public IndexGridViewAdapter(List<Recommends> list, Context context) {
		super(list, context, R.layout.item_book_grid);
	}

	@Override
	protected String getTitle(Recommends item) {
		return item.getTitle();
	}

	@Override
	protected String getMainpic(Recommends item) {
		return item.getMainpic();
	}
}
