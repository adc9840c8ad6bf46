/*
 * Holds one category's id and title as strings; the id stays text, so compare it with equals.
 */
package com.cyberia.jinmiao.entity;

/**
 * 一个分类。
 */
public class Sorts {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Sorts [id=" + id + ", title=" + title + "]";
	}

}
