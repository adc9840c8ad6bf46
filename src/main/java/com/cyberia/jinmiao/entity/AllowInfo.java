/*
 * Pairs bookNum, held as a String, with a tip text, so any numeric use must parse bookNum first.
 */
package com.cyberia.jinmiao.entity;

/**
 * 书架允许借阅数(getBooksInShelf 的 allowInfo),也是 putTopic 的返回。
 */
public class AllowInfo {
	private String bookNum;
	private String tip;

	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String toString() {
		return "AllowInfo [bookNum=" + bookNum + ", tip=" + tip + "]";
	}

}
