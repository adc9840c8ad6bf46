/*
 * Holds one favourited audio book as four strings mapped by field name: title, mainpic, bookID and
 * audioID.
 */
package com.cyberia.jinmiao.entity;

/**
 * 收藏的一本有声书。
 */
public class MyAudioCollectList {
	private String title;
	private String mainpic;
	private String bookID;
	/**
	 * The key differs from ListBySorts.audio, so the same JSON read into the other class would
	 * leave this field null.
	 */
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

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getAudioID() {
		return audioID;
	}

	public void setAudioID(String audioID) {
		this.audioID = audioID;
	}

	@Override
	public String toString() {
		return "MyAudioCollectList [title=" + title + ", mainpic=" + mainpic + ", bookID="
				+ bookID + ", audioID=" + audioID + "]";
	}

}
