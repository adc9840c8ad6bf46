/*
 * Wraps a single nested BookInfos object under info.
 */
package com.cyberia.jinmiao.entity;

/**
 * getBookInfo 的返回。
 */
public class BookInfo {
	private BookInfos info;

	public BookInfos getInfo() {
		return info;
	}

	public void setInfo(BookInfos info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "BookInfo [info=" + info + "]";
	}

}
