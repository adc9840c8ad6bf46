// Stand-in for the andbase library's AbImageLoader: getInstance(Context) and display(ImageView, url).
// The picture is fetched over HTTP on a worker thread, decoded with BitmapFactory and set on the
// view on the main thread; com.ab.R.drawable.ic_launcher shows while loading, for an empty url and
// when the load fails.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbImageLoader {

	private static AbImageLoader sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/** 已加载的图片, 按地址保存 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);

	private AbImageLoader() {
	}

	public static synchronized AbImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AbImageLoader();
		}
		return sInstance;
	}

	public void display(final ImageView imageView, final String url) {
		// the view remembers the url it waits for, so a recycled row keeps only its latest picture
		imageView.setTag(com.ab.R.drawable.ic_launcher, url);
		Bitmap cached = (url == null) ? null : mCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(com.ab.R.drawable.ic_launcher);
		if (url == null || url.length() == 0) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null || !url.equals(imageView.getTag(com.ab.R.drawable.ic_launcher))) {
							return;
						}
						mCache.put(url, bitmap);
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
