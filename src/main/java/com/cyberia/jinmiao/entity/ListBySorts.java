/*
 * Holds one row of a sorted book list as four strings filled by field name from the response, with
 * nothing parsed or checked on arrival.
 */
package com.cyberia.jinmiao.entity;

/**
 * 分类书单的一行(键名为 audio,不是 audioID)。
 */
public class ListBySorts {
	private String bookID;
	/**
	 * MyAudioCollectList keeps its id in audioID, so the same JSON read into the other type would
	 * leave one of the two fields null.
	 */
	private String audio;
	private String title;
	private String mainpic;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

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

	@Override
	public String toString() {
		return "ListBySorts [bookID=" + bookID + ", audio=" + audio + ", title=" + title
				+ ", mainpic=" + mainpic + "]";
	}

}
