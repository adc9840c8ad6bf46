/*
 * Plain holder for an id, title and url, with getters, setters and a toString that lists all three
 * fields.
 */
package com.cyberia.jinmiao.entity;

/**
 * 活动/文章列表的一行(getActivity、getArticle)。
 */
public class ActivityList {
	private String id;
	private String title;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ActivityList [id=" + id + ", title=" + title + ", url=" + url + "]";
	}

}
