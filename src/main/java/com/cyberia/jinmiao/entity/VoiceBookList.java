/*
 * Describes one list entry as six String fields with plain getters, setters and a toString. It
 * links a user id, a book id and an audio id with a title, peiyin and map3_path. Nothing is
 * validated or derived, so every value is held exactly as set.
 */
package com.cyberia.jinmiao.entity;

public class VoiceBookList {
	private String uid;
	private String bookid;
	private String title;
	private String peiyin;
	private String audioID;
	private String map3_path;
	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPeiyin() {
		return peiyin;
	}

	public void setPeiyin(String peiyin) {
		this.peiyin = peiyin;
	}

	public String getAudioID() {
		return audioID;
	}

	public void setAudioID(String audioID) {
		this.audioID = audioID;
	}

	/**
	 * map3_path is returned as stored, with no check on its form.
	 */
	public String getMap3_path() {
		return map3_path;
	}

	public void setMap3_path(String map3_path) {
		this.map3_path = map3_path;
	}

	@Override
	public String toString() {
		return "VoiceBookList [uid=" + uid + ", bookid=" + bookid + ", title=" + title
				+ ", peiyin=" + peiyin + ", audioID=" + audioID + ", map3_path=" + map3_path
				+ "]";
	}

	
	
	
	
	
}
