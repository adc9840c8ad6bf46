/*
 * Wraps the recommendation answer; lists holds Recommends entries and is null when that key is
 * missing.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getRecommend 的返回。
 */
public class Recommend {
	private List<Recommends> lists;

	public List<Recommends> getLists() {
		return lists;
	}

	public void setLists(List<Recommends> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "Recommend [lists=" + lists + "]";
	}

}
