/*
 * Sliding drawer whose measuring leaves room for a top offset before the handle and content. The
 * constructor reads the orientation and offset from the XML attributes, and onMeasure sizes the
 * handle first, then gives the content the remaining space along the sliding axis.
 */
package com.veldeno.compass.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class SLTempSlidingDrawer extends SlidingDrawer {
	private boolean vertical;
	private int topOffset;

	/**
	 * The orientation is read as a raw int from the Android namespace, defaulting to vertical when
	 * absent; the top offset is resolved to pixels, defaulting to 0.
	 */
	public SLTempSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only orientation (a plain int) and topOffset (a dimension in pixels) are read here;
		// vertical is the default.
		int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation",
				ORIENTATION_VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.topOffset});
		topOffset = a.getDimensionPixelSize(0, 0);
		a.recycle();
		vertical = (orientation == ORIENTATION_VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		View handle = getHandle();
		View content = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		int width = 0;

		if (vertical) {
			// Content gets the parent's height minus the handle height and the offset, e.g. 800 −
			// 60 − 40 = 740 px, keeping the parent's measure mode.
			int contentHeightSpec = MeasureSpec.makeMeasureSpec(
					heightSpecSize - handle.getMeasuredHeight() - topOffset,
					heightSpecMode);
			content.measure(widthMeasureSpec, contentHeightSpec);

			// The reported size adds the offset, handle and content along the sliding axis, and
			// takes the wider of handle and content across it.
			height = topOffset + handle.getMeasuredHeight()
					+ content.getMeasuredHeight();
			width = content.getMeasuredWidth();
			if (handle.getMeasuredWidth() > width) {
				width = handle.getMeasuredWidth();
			}
		} else {
			// The horizontal case mirrors the vertical one with widths and heights swapped.
			int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize
					- handle.getMeasuredWidth() - topOffset, widthSpecMode);
			getContent().measure(contentWidthSpec, heightMeasureSpec);

			width = topOffset + handle.getMeasuredWidth()
					+ content.getMeasuredWidth();
			height = content.getMeasuredHeight();
			if (handle.getMeasuredHeight() > height) {
				height = handle.getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, height);
	}

}
