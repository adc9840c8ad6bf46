/*
 * Holds the detail of one topic as nickname, posttime, message and avatar strings; unlike
 * TopicList it carries no tid, uid or isFav, so the caller must keep the topic id it asked for.
 */
package com.cyberia.jinmiao.entity;

/**
 * Topics.info:话题详情。
 */
public class TopicInfo {
	private String nickname;
	private String posttime;
	private String message;
	private String avatar;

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
		return "TopicInfo [nickname=" + nickname + ", posttime=" + posttime + ", message="
				+ message + ", avatar=" + avatar + "]";
	}

}
