/*
 * Wraps the audio favourites answer; lists holds MyAudioCollectList rows and is null when the
 * response has no lists key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * MyAudiocollect 的返回。
 */
public class MyAudioCollect {
	private List<MyAudioCollectList> lists;

	public List<MyAudioCollectList> getLists() {
		return lists;
	}

	public void setLists(List<MyAudioCollectList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "MyAudioCollect [lists=" + lists + "]";
	}

}
