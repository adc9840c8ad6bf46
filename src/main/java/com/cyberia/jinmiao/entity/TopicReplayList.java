/*
 * Holds one reply as six strings mapped by field name; it mirrors TopicList but has pid in place
 * of tid and no isFav field.
 */
package com.cyberia.jinmiao.entity;

/**
 * 话题的一条回复。
 */
public class TopicReplayList {
	/**
	 * pid is text, so compare it with equals; no field here is parsed, and a missing key leaves
	 * its field null.
	 */
	private String pid;
	private String uid;
	private String nickname;
	private String posttime;
	private String message;
	private String avatar;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	@Override
	public String toString() {
		return "TopicReplayList [pid=" + pid + ", uid=" + uid + ", nickname=" + nickname
				+ ", posttime=" + posttime + ", message=" + message + ", avatar=" + avatar + "]";
	}

}
