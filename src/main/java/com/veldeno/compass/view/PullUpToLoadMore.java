/*
 * A container that stacks two MyScrollView children vertically and scrolls itself between showing
 * the top one (scrollY 0) and the bottom one (scrollY topViewBottom). After the first layout pass,
 * a posted task binds the children and their listeners: the top child sets topAtEnd and the bottom
 * child sets bottomAtTop. While open, upward drags that begin once the top child is at its end are
 * intercepted and scrolled in onTouchEvent. On release, the fling velocity decides the target, and
 * a Scroller animates there through computeScroll. collapse() and expand() move the container to
 * the same two positions from code.
 */
package com.veldeno.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class PullUpToLoadMore extends ViewGroup {
	Scroller scroller;
	MyScrollView topScrollView; // top view
	MyScrollView bottomScrollView; // bottom view
	int lastTouchY;
	/**
	 * The top child's bottom edge, which equals its height because layout starts at 0. It stays 0
	 * until the posted setup runs.
	 */
	int topViewBottom;
	public int touchSlop; // 最小滑动距离
	boolean isDragging;
	VelocityTracker velocityTracker = VelocityTracker.obtain();
	/**
	 * 0 means collapsed and 1 means expanded.
	 */
	int expandState = 0;// 默认折叠，展开值为1.。。
	int minFlingVelocity = 200; // 最小的fling 速度
	public boolean bottomAtTop = false;
	public boolean topAtEnd = false;
	/**
	 * Defaults to false, which keeps onInterceptTouchEvent from taking any gesture until
	 * setOpen(true).
	 */
	public boolean open = false;

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public PullUpToLoadMore(Context context) {
		super(context);
		scroller = new Scroller(getContext());
		initScrollViews();
	}

	public PullUpToLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext());
		initScrollViews();
	}

	public PullUpToLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new Scroller(getContext());
		initScrollViews();
	}

	private void initScrollViews() {
		// Deferred with post so the children exist and have been laid out. Children 0 and 1 must
		// be MyScrollView, or the casts throw.
		post(new Runnable() {
			@Override
			public void run() {
				topScrollView = (MyScrollView) getChildAt(0);
				bottomScrollView = (MyScrollView) getChildAt(1);
				topScrollView.setScrollListener(new MyScrollView.ScrollListener() {
					@Override
					public void onReachEnd() {
						topAtEnd = true;
					}

					@Override
					public void onLeaveEnd() {
						topAtEnd = false;
					}

					@Override
					public void onScrolled(int scrollY) {

					}

					@Override
					public void onReachTop() {

					}
				});
				bottomScrollView.setScrollListener(new MyScrollView.ScrollListener() {

					@Override
					public void onScrolled(int scrollY) {
						if (scrollY == 0)
							bottomAtTop = true;
						else
							bottomAtTop = false;
					}

					@Override
					public void onReachTop() {

					}

					@Override
					public void onReachEnd() {

					}

					@Override
					public void onLeaveEnd() {

					}

				});
				topViewBottom = topScrollView.getBottom();
				touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A child may have asked this view not to intercept; resetting the request on each event
		// keeps onInterceptTouchEvent consulted.
		requestDisallowInterceptTouchEvent(false);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * onInterceptTouchEvent 当上边的view滑到底部且向上拖动距离不小于最小滑动距离时拦截事件，交给onTouchEvent处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isOpen())
			return false;
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (topAtEnd) {
				int dy = lastTouchY - y;
				// A positive dy means the finger moved up. A drag is claimed only from the
				// collapsed state and only past the touch slop.
				if (dy > 0 && expandState == 0 && (dy >= touchSlop)) {
					isDragging = true;
					lastTouchY = y;
				}
			}
			break;
		}
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		// Every event of every gesture is added to the same tracker.
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dy = lastTouchY - y;
			// When a step would go above 0, dy becomes 0 and the view holds its position. For
			// example, scrollY 10 and dy -30 give -20 + 20 = 0.
			if (getScrollY() + dy < 0)
				dy = getScrollY() + dy + Math.abs(getScrollY() + dy);
			// Caps the scroll at bottomScrollView.getBottom() - getHeight(). For example, with a
			// bottom of 2000 and a height of 1200 the cap is 800; scrollY 780 with dy 50 would
			// reach 830, so dy drops to 20.
			if (getScrollY() + dy + getHeight() > bottomScrollView.getBottom())
				dy -= (getScrollY() + dy - (bottomScrollView.getBottom() - getHeight()));
			scrollBy(0, dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			// Units of 1000 give pixels per second, and a negative value means an upward fling.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityY = velocityTracker.getYVelocity();
			// When collapsed, an upward fling faster than 200 px/s expands and anything else snaps
			// back to the top. When expanded, a fast downward fling only resets the state; anything
			// else snaps back to topViewBottom.
			if (expandState == 0) {
				if (velocityY < 0 && velocityY < -minFlingVelocity) {
					animateTo(topViewBottom);
					expandState = 1;
				} else {
					animateTo(0);
				}
			} else {
				if (velocityY > 0 && velocityY > minFlingVelocity) {
					expandState = 0;
				} else {
					animateTo(topViewBottom);
				}
			}
			break;
		}
		// Updated on every event, so each move scrolls only by the distance since the previous
		// event.
		lastTouchY = y;
		return true;
	}

	/**
	 * onMeasure 测量子view的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with this view's own specs, so each one can be as tall as the
		// container.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	private void animateTo(int top) {
		int dy = top - getScrollY();
		// Scroller only computes positions; invalidate() leads to computeScroll, which applies
		// them.
		scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int offsetTop = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int height = childView.getMeasuredHeight();
			// Each child spans the full width and starts where the previous one ended.
			childView.layout(0, offsetTop, r - l, offsetTop + height);
			offsetTop += height;
		}
	}

	public void collapse() {
		animateTo(0);
		expandState = 0;
		// Also resets the top child's own scroll.
		topScrollView.smoothScrollTo(0, 0);
	}

	public void expand() {
		animateTo(topViewBottom);
		expandState = 1;
		bottomScrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset() is true while an animation runs; each frame applies the position
		// and posts another redraw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
