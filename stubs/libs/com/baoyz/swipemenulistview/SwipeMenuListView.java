// Stand-in for the SwipeMenuListView library's list: each adapter row is wrapped in a row layout
// that holds the row view and, beside it, the menu the SwipeMenuCreator builds (hidden until open).
// Swiping a row to the left opens its menu, to the right closes it (OnSwipeListener hears the
// swipe); tapping a menu item calls OnMenuItemClickListener.onMenuItemClick(position, menu, index)
// and closes the menu; a tap elsewhere while a menu is open only closes it. Ordinary row clicks
// still reach the OnItemClickListener. smoothOpenMenu(position) opens a row's menu from code.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private final int mTouchSlop;
	/** 菜单打开的行, 没有时为 -1 */
	private int mOpenPosition = -1;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition;
	private boolean mSwiping;
	/** 菜单打开时点到别处: 这次触摸只用来关闭菜单 */
	private boolean mClosingTouch;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	/** 打开某一行的菜单 */
	public void smoothOpenMenu(int position) {
		// The menu opens at once, without the library's scrolling animation: this sets the open
		// position and makes each visible row show or hide its menu. The row content narrows
		// beside the menu rather than sliding off to the left.
		mOpenPosition = position;
		updateMenus();
	}

	private void closeMenu() {
		mOpenPosition = -1;
		updateMenus();
	}

	private void updateMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).showMenu(((MenuRow) child).mPosition == mOpenPosition);
			}
		}
	}

	/** 触点是否落在打开的菜单上 */
	private boolean isOnOpenMenu(float x, float y) {
		int index = mOpenPosition - getFirstVisiblePosition();
		if (mTouchPosition != mOpenPosition || index < 0 || index >= getChildCount()) {
			return false;
		}
		MenuRow row = (MenuRow) getChildAt(index);
		return x >= row.getLeft() + row.mMenuView.getLeft();
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return mTouchPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(dy);
	}

	private void startSwipe() {
		mSwiping = true;
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchPosition);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mSwiping = false;
			mClosingTouch = mOpenPosition != -1 && !isOnOpenMenu(ev.getX(), ev.getY());
			if (mClosingTouch) {
				closeMenu();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && isHorizontalSwipe(ev)) {
				startSwipe();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (mClosingTouch) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosingTouch = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && !mSwiping && isHorizontalSwipe(ev)) {
			// 列表自己不再处理这次触摸 (不算点击)
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			startSwipe();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
			float dx = ev.getX() - mDownX;
			if (action == MotionEvent.ACTION_UP && dx < 0) {
				smoothOpenMenu(mTouchPosition);
			} else {
				closeMenu();
			}
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mTouchPosition);
			}
		}
		return true;
	}

	/** 一行: 行内容, 右边是菜单 */
	private class MenuRow extends LinearLayout {
		final LinearLayout mMenuView;
		int mPosition;

		MenuRow(Context context) {
			super(context);
			mMenuView = new LinearLayout(context);
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View content) {
			if (getChildCount() > 1) {
				if (getChildAt(0) == content) {
					return;
				}
				removeViewAt(0);
			}
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		View getContent() {
			return getChildCount() > 1 ? getChildAt(0) : null;
		}

		void setMenu(final int position) {
			mPosition = position;
			mMenuView.removeAllViews();
			final SwipeMenu menu = new SwipeMenu();
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.getBackground());
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						closeMenu();
					}
				});
				mMenuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			showMenu(position == mOpenPosition);
		}

		void showMenu(boolean show) {
			mMenuView.setVisibility(show ? VISIBLE : GONE);
		}
	}

	/** 把调用者的适配器的每一行包进 MenuRow; 其余都交给调用者的适配器 */
	private class MenuAdapter extends HeaderViewListAdapter {

		MenuAdapter(ListAdapter adapter) {
			super(null, null, adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView
					: new MenuRow(getContext());
			row.setContent(getWrappedAdapter().getView(position, row.getContent(), parent));
			row.setMenu(position);
			return row;
		}
	}
}
