/*
 * Wraps the member profile answer in one info object, which is null when the response has no info
 * key.
 */
package com.cyberia.jinmiao.entity;

/**
 * getMemberInfo 的返回。
 */
public class MemberInfo {
	private MemberInfos info;

	public MemberInfos getInfo() {
		return info;
	}

	public void setInfo(MemberInfos info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "MemberInfo [info=" + info + "]";
	}

}
