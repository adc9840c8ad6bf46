/*
 * Holds the flag and tip nested inside a payment answer, reached through PayAudio.getUpdateAccount
 * rather than at the top level.
 */
package com.cyberia.jinmiao.entity;

/**
 * PayAudio.updateAccount:扣款结果。
 */
public class UpdateAccount {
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
		return "UpdateAccount [flag=" + flag + ", tip=" + tip + "]";
	}

}
