/*
 * Wraps the site list answer: one list field of HBGList entries, left null when the response has
 * no list key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * siteList 的返回(键名为 list)。
 */
public class HBG {
	private List<HBGList> list;

	public List<HBGList> getList() {
		return list;
	}

	public void setList(List<HBGList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "HBG [list=" + list + "]";
	}

}
