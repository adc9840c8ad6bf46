/*
 * Carries flag and tip strings and a list of BorrowHistoryLists, each of which holds its own list
 * of books.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getBorrowHistory 的返回。
 */
public class BorrowHistory {
	private String flag;
	private String tip;
	private List<BorrowHistoryLists> lists;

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

	public List<BorrowHistoryLists> getLists() {
		return lists;
	}

	public void setLists(List<BorrowHistoryLists> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "BorrowHistory [flag=" + flag + ", tip=" + tip + ", lists=" + lists + "]";
	}

}
