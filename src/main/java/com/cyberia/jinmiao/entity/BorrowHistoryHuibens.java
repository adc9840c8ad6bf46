/*
 * One book inside a borrow record: id, title and image address as strings.
 */
package com.cyberia.jinmiao.entity;

import java.io.Serializable;

/**
 * 一次借阅中的一本绘本;整个列表作为 Serializable 放进 Intent。
 */
public class BorrowHistoryHuibens implements Serializable {
	/**
	 * Fixed version id for Java serialization. Changing it stops objects written with the old
	 * value from being read back, which fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String bookID;
	private String title;
	private String mainpic;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	@Override
	public String toString() {
		return "BorrowHistoryHuibens [bookID=" + bookID + ", title=" + title + ", mainpic="
				+ mainpic + "]";
	}

}
