/*
 * Holds one topic row as seven strings mapped by name from the response; no field is parsed or
 * validated.
 */
package com.cyberia.jinmiao.entity;

/**
 * 社区的一个话题(isFav 为 "1" 表示已赞)。
 */
public class TopicList {
	/**
	 * tid and uid are text ids; compare them with equals, not ==, since they are separate String
	 * objects.
	 */
	private String tid;
	private String uid;
	private String nickname;
	private String posttime;
	private String message;
	private String avatar;
	/**
	 * isFav is a string, not a boolean; test it with "1".equals(isFav), so that a null value reads
	 * as not set instead of throwing.
	 */
	private String isFav;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	@Override
	public String toString() {
		return "TopicList [tid=" + tid + ", uid=" + uid + ", nickname=" + nickname
				+ ", posttime=" + posttime + ", message=" + message + ", avatar=" + avatar
				+ ", isFav=" + isFav + "]";
	}

}
