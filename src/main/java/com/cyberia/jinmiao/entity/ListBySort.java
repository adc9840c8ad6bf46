/*
 * Wraps the sorted book list answer: a flag string plus lists of ListBySorts rows; lists stays
 * null when that key is absent, so check it before iterating.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getListBySort 的返回。
 */
public class ListBySort {
	private String flag;
	private List<ListBySorts> lists;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<ListBySorts> getLists() {
		return lists;
	}

	public void setLists(List<ListBySorts> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "ListBySort [flag=" + flag + ", lists=" + lists + "]";
	}

}
