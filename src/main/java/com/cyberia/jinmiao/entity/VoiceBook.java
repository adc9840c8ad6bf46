/*
 * Wraps the voice book answer; lists holds VoiceBookList rows and is null when that key is
 * missing.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getVoiceBookList 的返回。
 */
public class VoiceBook {
	private List<VoiceBookList> lists;

	public List<VoiceBookList> getLists() {
		return lists;
	}

	public void setLists(List<VoiceBookList> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "VoiceBook [lists=" + lists + "]";
	}

}
