/*
 * Wraps the category answer; lists holds Sorts entries and is null without that key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getSort 的返回。
 */
public class Sort {
	private List<Sorts> lists;

	public List<Sorts> getLists() {
		return lists;
	}

	public void setLists(List<Sorts> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "Sort [lists=" + lists + "]";
	}

}
