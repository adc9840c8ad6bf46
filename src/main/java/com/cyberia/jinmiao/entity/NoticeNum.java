/*
 * Holds the notice count as text; callers must parse it, and it is null when absent.
 */
package com.cyberia.jinmiao.entity;

/**
 * getNoticeNum 的返回。
 */
public class NoticeNum {
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "NoticeNum [count=" + count + "]";
	}

}
