/*
 * Wraps a topic list answer; lists holds TopicList rows and is null when the response has no lists
 * key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getTopicList、getReplyList、getMyTopicList、getMyNoticeList 的返回。
 */
public class Topic {
	private List<TopicList> lists;

	public List<TopicList> getLists() {
		return lists;
	}

	public void setLists(List<TopicList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "Topic [lists=" + lists + "]";
	}

}
