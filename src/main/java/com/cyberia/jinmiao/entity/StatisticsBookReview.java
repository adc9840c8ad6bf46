/*
 * Holds review statistics as seven strings, a flag, three rates and three counts, none of them
 * parsed or checked here.
 */
package com.cyberia.jinmiao.entity;

/**
 * statisticsBookReview 的返回:好评/中评/差评的比例和条数。
 */
public class StatisticsBookReview {
	private String flag;
	/**
	 * The rates come as text in whatever format the response uses; this class neither parses them
	 * nor checks that they add up to a whole.
	 */
	private String goodRate;
	private String middleRate;
	private String badRate;
	/**
	 * The counts are strings too and need parsing before summing: goodCount "3", middleCount "1"
	 * and badCount "0" give four reviews in all.
	 */
	private String goodCount;
	private String middleCount;
	private String badCount;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public String getMiddleRate() {
		return middleRate;
	}

	public void setMiddleRate(String middleRate) {
		this.middleRate = middleRate;
	}

	public String getBadRate() {
		return badRate;
	}

	public void setBadRate(String badRate) {
		this.badRate = badRate;
	}

	public String getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}

	public String getMiddleCount() {
		return middleCount;
	}

	public void setMiddleCount(String middleCount) {
		this.middleCount = middleCount;
	}

	public String getBadCount() {
		return badCount;
	}

	public void setBadCount(String badCount) {
		this.badCount = badCount;
	}

	@Override
	public String toString() {
		return "StatisticsBookReview [flag=" + flag + ", goodRate=" + goodRate + ", middleRate="
				+ middleRate + ", badRate=" + badRate + ", goodCount=" + goodCount
				+ ", middleCount=" + middleCount + ", badCount=" + badCount + "]";
	}

}
