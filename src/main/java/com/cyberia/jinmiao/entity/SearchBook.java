/*
 * Holds a search answer with a flag, a tip and lists of SearchBookList rows; lists is null
 * whenever the response lacks that key, so check it before iterating.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * searchBook 的返回。
 */
public class SearchBook {
	private String flag;
	private String tip;
	private List<SearchBookList> lists;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public List<SearchBookList> getLists() {
		return lists;
	}

	public void setLists(List<SearchBookList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "SearchBook [flag=" + flag + ", tip=" + tip + ", lists=" + lists + "]";
	}

}
