/*
 * One history row: title, cover address, a book id and an audio id, all strings.
 */
package com.cyberia.jinmiao.entity;

/**
 * 听书历史的一行(bookid 为小写)。
 */
public class AudioHistorys {
	private String title;
	private String mainpic;
	/**
	 * Spelled bookid, unlike bookID in AudioBookInfos and BookRackList, so its getter is
	 * getBookid.
	 */
	private String bookid;
	private String audioID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getAudioID() {
		return audioID;
	}

	public void setAudioID(String audioID) {
		this.audioID = audioID;
	}

	@Override
	public String toString() {
		return "AudioHistorys [title=" + title + ", mainpic=" + mainpic + ", bookid=" + bookid
				+ ", audioID=" + audioID + "]";
	}

}
