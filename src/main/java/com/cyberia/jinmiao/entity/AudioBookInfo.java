/*
 * Wraps a flag string and the nested AudioBookInfos object; infos stays null until it is set.
 */
package com.cyberia.jinmiao.entity;

/**
 * getAudioBookInfo 的返回。
 */
public class AudioBookInfo {
	private String flag;
	private AudioBookInfos infos;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public AudioBookInfos getInfos() {
		return infos;
	}

	public void setInfos(AudioBookInfos infos) {
		this.infos = infos;
	}

	@Override
	public String toString() {
		return "AudioBookInfo [flag=" + flag + ", infos=" + infos + "]";
	}

}
