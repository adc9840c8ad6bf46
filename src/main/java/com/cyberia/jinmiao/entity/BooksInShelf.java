/*
 * Combines a flag string, the BookRackList entries and an AllowInfo object. Each getter returns
 * the stored reference, which is null when not set.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getBooksInShelf 的返回。
 */
public class BooksInShelf {
	private String flag;
	private List<BookRackList> lists;
	private AllowInfo allowInfo;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<BookRackList> getLists() {
		return lists;
	}

	public void setLists(List<BookRackList> lists) {
		this.lists = lists;
	}

	public AllowInfo getAllowInfo() {
		return allowInfo;
	}

	public void setAllowInfo(AllowInfo allowInfo) {
		this.allowInfo = allowInfo;
	}

	@Override
	public String toString() {
		return "BooksInShelf [flag=" + flag + ", lists=" + lists + ", allowInfo=" + allowInfo
				+ "]";
	}

}
