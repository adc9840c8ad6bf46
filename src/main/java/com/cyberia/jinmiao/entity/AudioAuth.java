/*
 * Two string fields, flag and end, with plain accessors; end is kept as text, not as a date type.
 */
package com.cyberia.jinmiao.entity;

/**
 * getAudioAuth 的返回:听书会员是否有效及到期时间。
 */
public class AudioAuth {
	private String flag;
	private String end;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "AudioAuth [flag=" + flag + ", end=" + end + "]";
	}

}
