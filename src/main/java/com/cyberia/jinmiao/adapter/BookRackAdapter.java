/*
 * Adapts bookshelf entries to cover-and-title rows through CoverTitleAdapter. It supplies the
 * title and picture fields and the shared item_book_row layout, the same layout the category list
 * adapter uses.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.BookRackList;

import java.util.List;

/**
 * 书架：每本书的封面和书名。uid 只保存，不使用（删除由书架页的侧滑菜单完成）。
 */
public class BookRackAdapter extends CoverTitleAdapter<BookRackList> {

	private String uid;

	public BookRackAdapter(List<BookRackList> list, Context context, String uid) {
		super(list, context, R.layout.item_book_row);
		this.uid = uid;
	}

	@Override
	protected String getTitle(BookRackList item) {
		return item.getTitle();
	}

	@Override
	protected String getMainpic(BookRackList item) {
		return item.getMainpic();
	}
}
