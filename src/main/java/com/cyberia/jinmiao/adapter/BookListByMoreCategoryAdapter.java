/*
 * Adapts ListBySorts items to cover-and-title rows. It tells CoverTitleAdapter which fields hold
 * the title and the picture, and uses the shared item_book_row layout.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.ListBySorts;

import java.util.List;

/**
 * 更多分类下的绘本列表：封面和书名。
 */
public class BookListByMoreCategoryAdapter extends CoverTitleAdapter<ListBySorts> {

	public BookListByMoreCategoryAdapter(List<ListBySorts> list, Context context) {
		super(list, context, R.layout.item_book_row);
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
