/*
 * Carries an ISBN lookup answer as two strings, a flag and the matched bookID, each null when the
 * response omits its key.
 */
package com.cyberia.jinmiao.entity;

/**
 * getBookByISBN 的返回。
 */
public class ISBN {
	private String flag;
	private String bookID;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	@Override
	public String toString() {
		return "ISBN [flag=" + flag + ", bookID=" + bookID + "]";
	}

}
