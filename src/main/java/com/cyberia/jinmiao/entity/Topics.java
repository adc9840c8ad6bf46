/*
 * Wraps a topic detail answer; info is null when the response lacks that key.
 */
package com.cyberia.jinmiao.entity;

/**
 * getTopicDetail 的返回。
 */
public class Topics {
	private TopicInfo info;

	public TopicInfo getInfo() {
		return info;
	}

	public void setInfo(TopicInfo info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "Topics [info=" + info + "]";
	}

}
