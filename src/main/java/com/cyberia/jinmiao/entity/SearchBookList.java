/*
 * Holds one book row of a search result as five String fields with getters, setters and a
 * toString; none of the values is checked or converted.
 */
package com.cyberia.jinmiao.entity;

public class SearchBookList {
	private String mainpic;
	private String title;
	private String diandu;
	private String bookID;
	private String audioID;

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiandu() {
		return diandu;
	}

	public void setDiandu(String diandu) {
		this.diandu = diandu;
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
		// Mirrors Recommends field for field, yet neither type extends the other, so one cannot be
		// passed where the other is expected.
		return "SearchBookList [mainpic=" + mainpic + ", title=" + title + ", diandu="
				+ diandu + ", bookID=" + bookID + ", audioID=" + audioID + "]";
	}





}
