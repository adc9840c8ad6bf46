/*
 * Holds one picture book's details as six strings, with accessors and a toString.
 */
package com.cyberia.jinmiao.entity;

/**
 * BookInfo.info:一本绘本的详情。
 */
public class BookInfos {
	private String jianjie;
	/**
	 * Kept as a string; this class does not interpret its values.
	 */
	private String isCollect;
	private String mainpic;
	private String title;
	private String shuhao;
	/**
	 * Spelled zuozhe here but zhuozhe in AudioBookInfos, so the getters differ: getZuozhe versus
	 * getZhuozhe.
	 */
	private String zuozhe;

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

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

	public String getShuhao() {
		return shuhao;
	}

	public void setShuhao(String shuhao) {
		this.shuhao = shuhao;
	}

	public String getZuozhe() {
		return zuozhe;
	}

	public void setZuozhe(String zuozhe) {
		this.zuozhe = zuozhe;
	}

	@Override
	public String toString() {
		return "BookInfos [jianjie=" + jianjie + ", isCollect=" + isCollect + ", mainpic="
				+ mainpic + ", title=" + title + ", shuhao=" + shuhao + ", zuozhe=" + zuozhe
				+ "]";
	}

}
