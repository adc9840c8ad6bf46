/*
 * Holds one audio book's data as nine plain strings: text fields, an image address, an mp3 path,
 * an id and a collect marker. It has accessors for each and a toString over all of them.
 */
package com.cyberia.jinmiao.entity;

/**
 * AudioBookInfo.infos:一本有声书的详情(作者键名为 zhuozhe)。
 */
public class AudioBookInfos {
	private String brief;
	private String subject;
	private String zhubo;
	private String zhuozhe;
	/**
	 * Kept as text; this class does no unit or number conversion.
	 */
	private String totaltime;
	private String mainpic;
	/**
	 * The underscore is part of the name, so the accessors are getMp3_path and setMp3_path.
	 */
	private String mp3_path;
	/**
	 * Capital ID here, while AudioHistorys spells its field bookid.
	 */
	private String bookID;
	/**
	 * A string marker, not a boolean; this class does not interpret its values.
	 */
	private String isCollect;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getZhubo() {
		return zhubo;
	}

	public void setZhubo(String zhubo) {
		this.zhubo = zhubo;
	}

	public String getZhuozhe() {
		return zhuozhe;
	}

	public void setZhuozhe(String zhuozhe) {
		this.zhuozhe = zhuozhe;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public String getMp3_path() {
		return mp3_path;
	}

	public void setMp3_path(String mp3_path) {
		this.mp3_path = mp3_path;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	@Override
	public String toString() {
		return "AudioBookInfos [brief=" + brief + ", subject=" + subject + ", zhubo=" + zhubo
				+ ", zhuozhe=" + zhuozhe + ", totaltime=" + totaltime + ", mainpic=" + mainpic
				+ ", mp3_path=" + mp3_path + ", bookID=" + bookID + ", isCollect=" + isCollect
				+ "]";
	}

}
