/*
 * Holds a bare flag and tip answer; PutRegistor and UpdateAccount carry the same two fields, but
 * they are separate types and cannot stand in for one another without copying.
 */
package com.cyberia.jinmiao.entity;

/**
 * 只带 flag 和 tip 的通用返回(sendMobileCode、setSite、收藏等)。
 */
public class MobileCode {
	private String flag;
	private String tip;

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

	@Override
	public String toString() {
		return "MobileCode [flag=" + flag + ", tip=" + tip + "]";
	}

}
