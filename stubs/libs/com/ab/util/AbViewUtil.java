// Stand-in for the andbase library's AbViewUtil: only scaleValue, which sizes grid columns.
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	/** 设计稿宽度 (像素) */
	private static final float DESIGN_WIDTH = 720f;

	/** A size given for a 720px-wide design, scaled to this screen's width, in pixels. */
	public static int scaleValue(Context context, float value) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return Math.round(value * width / DESIGN_WIDTH);
	}
}
