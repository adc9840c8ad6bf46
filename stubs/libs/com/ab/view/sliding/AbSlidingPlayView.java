// Stand-in for the andbase library's AbSlidingPlayView: the views given to addView(View) are its
// pages, shown one at a time (the others are GONE); startPlay() moves to the next page every few
// seconds; a row of dots at the bottom marks the page, placed by setNavHorizontalGravity.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages change at once by visibility and cannot be swiped by finger, unlike the andbase view,
 * whose pages slide.
 */
public class AbSlidingPlayView extends FrameLayout {

	/** 自动翻页的间隔 (毫秒) */
	private static final long PLAY_DELAY = 5000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCurrent = 0;
	private int mNavGravity = Gravity.CENTER_HORIZONTAL;
	private boolean mPlaying = false;

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 0) {
				showPage((mCurrent + 1) % getChildCount());
			}
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 添加一页 */
	@Override
	public void addView(View child) {
		super.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		child.setVisibility(getChildCount() - 1 == mCurrent ? VISIBLE : GONE);
	}

	/** 导航圆点的水平位置, 如 Gravity.RIGHT */
	public void setNavHorizontalGravity(int gravity) {
		mNavGravity = gravity;
		invalidate();
	}

	/** 开始自动翻页 */
	public void startPlay() {
		mHandler.removeCallbacks(mPlayRunnable);
		mPlaying = true;
		mHandler.postDelayed(mPlayRunnable, PLAY_DELAY);
	}

	private void showPage(int page) {
		mCurrent = page;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float step = 12 * density;
		float width = step * count;
		float left;
		switch (mNavGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			left = step;
			break;
		case Gravity.RIGHT:
			left = getWidth() - width - step;
			break;
		default:
			left = (getWidth() - width) / 2;
			break;
		}
		float y = getHeight() - step;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + step * i + step / 2, y, radius, mPaint);
		}
	}
}
