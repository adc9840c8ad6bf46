/*
 * Wraps the picture book favourites answer; lists holds MyReadcollectList rows and is null without
 * that key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * MyReadcollect 的返回。
 */
public class MyReadcollect {
	private List<MyReadcollectList> lists;

	public List<MyReadcollectList> getLists() {
		return lists;
	}

	public void setLists(List<MyReadcollectList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "MyReadcollect [lists=" + lists + "]";
	}

}
