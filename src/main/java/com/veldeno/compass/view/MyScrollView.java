/*
 * A NestedScrollView that reports to an optional ScrollListener on each finger drag: the current
 * scroll offset, whether the content end is reached or left, and whether the top is reached.
 * Normal scrolling then proceeds.
 */
package com.veldeno.compass.view;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyScrollView extends NestedScrollView {

	/**
	 * The listener is optional; while it is null, no callbacks are made.
	 */
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	private ScrollListener scrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Callbacks come only from touch moves, so scrolling that continues after the finger lifts
		// produces none.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && scrollListener != null) {
			View view = getChildAt(0);
			int contentHeight = view.getHeight();
			int myHeight = getHeight();
			int scrollY = getScrollY();
			scrollListener.onScrolled(scrollY);
			// For example, scrollY 600 with height 800 and content 1400 gives 1400 >= 1400, which
			// counts as the end. Content no taller than the view always counts as at the end.
			if (scrollY + myHeight >= contentHeight || contentHeight <= myHeight)
				scrollListener.onReachEnd();
			else
				scrollListener.onLeaveEnd();
			if (scrollY == 0)
				scrollListener.onReachTop();
		}
		// Re-allows parent interception on every event, so a parent such as PullUpToLoadMore can
		// still take the gesture.
		requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(ev);
	}

	public interface ScrollListener {
		/**
		 * 滑到底部
		 */
		void onReachEnd();

		/**
		 * 离开底部
		 */
		void onLeaveEnd();

		/**
		 * 滑到顶部
		 */
		void onReachTop();

		/**
		 * 滑动位置
		 */
		void onScrolled(int scrollY);
	}
}
