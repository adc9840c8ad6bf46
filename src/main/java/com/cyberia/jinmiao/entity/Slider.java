/*
 * Wraps the home slider answer; sliders holds Sliders entries and is null when that key is
 * missing.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getSlider 的返回。
 */
public class Slider {
	private List<Sliders> sliders;

	public List<Sliders> getSliders() {
		return sliders;
	}

	public void setSliders(List<Sliders> sliders) {
		this.sliders = sliders;
	}

	@Override
	public String toString() {
		return "Slider [sliders=" + sliders + "]";
	}

}
