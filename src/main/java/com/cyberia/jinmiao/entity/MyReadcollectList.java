/*
 * Holds one favourited picture book as title, mainpic and bookID strings; it matches
 * MyAudioCollectList minus audioID, yet the two types share no base class.
 */
package com.cyberia.jinmiao.entity;

/**
 * 收藏的一本绘本。
 */
public class MyReadcollectList {
	private String title;
	private String mainpic;
	private String bookID;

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

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	@Override
	public String toString() {
		return "MyReadcollectList [title=" + title + ", mainpic=" + mainpic + ", bookID="
				+ bookID + "]";
	}

}
