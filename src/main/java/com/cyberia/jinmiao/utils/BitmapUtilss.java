/*
 * Crops a bitmap to a circle by taking the centred square of its short side and masking it with an
 * anti-aliased circle on a transparent ARGB canvas.
 */
package com.cyberia.jinmiao.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片工具:头像裁成圆形。
 */
public class BitmapUtilss {

	/**
	 * 以短边为直径,从图片中间裁出一个圆形。
	 * 
	 * @param bitmap 原图,可为 null(网络图片取不到时)
	 * @return 圆形图片;传入 null 时返回 null
	 */
	public static Bitmap getCropped2Bitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Centres the square: for a 200 by 100 image, size is 100, left is 50 and top is 0, so
		// columns 50 to 149 are kept.
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle has already drawn, so drawCircle must
		// come before drawBitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

}
