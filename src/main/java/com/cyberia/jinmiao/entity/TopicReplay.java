/*
 * Wraps the reply list answer; lists holds TopicReplayList rows and is null when that key is
 * missing.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getTopicReplayList 的返回。
 */
public class TopicReplay {
	private List<TopicReplayList> lists;

	public List<TopicReplayList> getLists() {
		return lists;
	}

	public void setLists(List<TopicReplayList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "TopicReplay [lists=" + lists + "]";
	}

}
