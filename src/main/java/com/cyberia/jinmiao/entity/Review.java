/*
 * Wraps the book review answer: a flag plus reviews, a list of Reviews rows that is null when the
 * response has no reviews key.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getBookReview 的返回。
 */
public class Review {
	private String flag;
	private List<Reviews> reviews;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<Reviews> getReviews() {
		return reviews;
	}

	public void setReviews(List<Reviews> reviews) {
		this.reviews = reviews;
	}

	@Override
	public String toString() {
		return "Review [flag=" + flag + ", reviews=" + reviews + "]";
	}

}
