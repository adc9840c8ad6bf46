// Stand-in for the andbase library's AbPullToRefreshView: a vertical layout around one list or grid
// (its single child in the XML). Pulling down while the child shows its top calls
// OnHeaderRefreshListener.onHeaderRefresh; pulling up while it shows its end calls
// OnFooterLoadListener.onFooterLoad. The header or footer spinner shows until
// onHeaderRefreshFinish() / onFooterLoadFinish(). A list or grid with no rows is left alone.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the andbase view, nothing moves while the finger drags: the header and footer do not
 * follow the pull. Only after the finger lifts past the pull distance does the spinner appear and
 * the listener get called.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** 下拉/上拉的最小距离 (dp) */
	private static final int PULL_DISTANCE_DP = 50;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private final int mTouchSlop;
	private final int mPullDistance;
	private float mDownY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new HeaderView(context, "正在刷新...");
		mFooterView = new FooterView(context, "正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(0);
		// 列表占去头部和底部以外的高度
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void onHeaderRefreshFinish() {
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		mFooterView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isContentAtTop()) {
				return true;
			}
			if (dy < -mTouchSlop && mOnFooterLoadListener != null && isContentAtEnd()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy >= mPullDistance && mOnHeaderRefreshListener != null && isContentAtTop()) {
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy <= -mPullDistance && mOnFooterLoadListener != null && isContentAtEnd()) {
				mFooterView.setVisibility(VISIBLE);
				mOnFooterLoadListener.onFooterLoad(this);
			}
			return true;
		}
		return true;
	}

	/** 列表是否在顶部; 没有数据时不算, 有数据还没有布局时算在顶部 */
	private boolean isContentAtTop() {
		if (!(mContentView instanceof AdapterView)) {
			return true;
		}
		AdapterView<?> list = (AdapterView<?>) mContentView;
		if (list.getCount() == 0) {
			return false;
		}
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** 列表是否已显示到最后一项; 没有数据时不算, 有数据还没有布局时算在底部 */
	private boolean isContentAtEnd() {
		if (!(mContentView instanceof AdapterView)) {
			return true;
		}
		AdapterView<?> list = (AdapterView<?>) mContentView;
		int count = list.getCount();
		if (count == 0) {
			return false;
		}
		if (list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** 头部: 刷新时显示的进度圈 */
	public static class HeaderView extends LoadingView {
		HeaderView(Context context, String text) {
			super(context, text);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	/** 底部: 加载更多时显示的进度圈 */
	public static class FooterView extends LoadingView {
		FooterView(Context context, String text) {
			super(context, text);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	/** 进度圈和文字, 平时隐藏 */
	static class LoadingView extends LinearLayout {
		final ProgressBar mProgressBar;

		LoadingView(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context);
			addView(mProgressBar);
			TextView textView = new TextView(context);
			textView.setText(text);
			addView(textView);
			setVisibility(GONE);
		}
	}
}
