/*
 * One borrow record: id, state and addtime strings plus the books in that record.
 */
package com.cyberia.jinmiao.entity;

import java.util.ArrayList;

/**
 * 借阅历史的一次借阅。huibens 必须是 ArrayList(作为 Serializable 传递)。
 */
public class BorrowHistoryLists {
	private String id;
	private String state;
	private String addtime;
	/**
	 * Declared as ArrayList rather than List because ArrayList is itself Serializable, so the
	 * getter's result can be passed on as a Serializable without a cast or copy.
	 */
	private ArrayList<BorrowHistoryHuibens> huibens;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public ArrayList<BorrowHistoryHuibens> getHuibens() {
		return huibens;
	}

	public void setHuibens(ArrayList<BorrowHistoryHuibens> huibens) {
		this.huibens = huibens;
	}

	@Override
	public String toString() {
		return "BorrowHistoryLists [id=" + id + ", state=" + state + ", addtime=" + addtime
				+ ", huibens=" + huibens + "]";
	}

}
