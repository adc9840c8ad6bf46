/*
 * Carries flag and tip strings plus the AudioHistorys rows. lists is returned as stored, so
 * callers must expect null when it was never set.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getAudioHistory 的返回。
 */
public class AudioHistory {
	private String flag;
	private String tip;
	private List<AudioHistorys> lists;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public List<AudioHistorys> getLists() {
		return lists;
	}

	public void setLists(List<AudioHistorys> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "AudioHistory [flag=" + flag + ", tip=" + tip + ", lists=" + lists + "]";
	}

}
