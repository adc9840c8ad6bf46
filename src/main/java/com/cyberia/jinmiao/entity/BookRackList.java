/*
 * One shelf entry made of a book id, a title and an image address, all strings, with accessors and
 * a toString.
 */
package com.cyberia.jinmiao.entity;

/**
 * 书架上的一本书(getBooksInShelf)。
 */
public class BookRackList {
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
		return "BookRackList [bookID=" + bookID + ", title=" + title + ", mainpic=" + mainpic
				+ "]";
	}

}
