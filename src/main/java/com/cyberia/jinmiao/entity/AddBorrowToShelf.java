/*
 * Holds three string fields, flag, state and tip, with no parsing or checks; callers compare the
 * strings themselves.
 */
package com.cyberia.jinmiao.entity;

/**
 * addBorrowToShelf 的返回。
 */
public class AddBorrowToShelf {
	private String flag;
	private String state;
	private String tip;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String toString() {
		return "AddBorrowToShelf [flag=" + flag + ", state=" + state + ", tip=" + tip + "]";
	}

}
