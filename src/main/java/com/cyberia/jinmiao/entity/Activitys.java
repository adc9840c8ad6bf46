/*
 * Wraps the lists array. getLists returns the stored reference itself, or null if none was set.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getActivity、getArticle 的返回。
 */
public class Activitys {
	private List<ActivityList> lists;

	public List<ActivityList> getLists() {
		return lists;
	}

	public void setLists(List<ActivityList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "Activitys [lists=" + lists + "]";
	}

}
