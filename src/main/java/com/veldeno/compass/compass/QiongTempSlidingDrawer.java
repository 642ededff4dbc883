/*
 * A SlidingDrawer whose onMeasure sizes the drawer from its children. The constructor reads the
 * orientation and the topOffset attribute once. onMeasure then measures the handle first and gives
 * the content whatever space is left along the sliding axis after the handle and the offset. The
 * drawer's size is handle plus offset plus content along that axis, and the larger of handle and
 * content across it.
 */
package com.veldeno.compass.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class QiongTempSlidingDrawer extends SlidingDrawer {
    private int mTopOffset;
    private boolean mVertical;

    public QiongTempSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Orientation is read as a raw int and the offset as a dimension in pixels. The defaults
        // are vertical and an offset of 0.
        final int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", ORIENTATION_VERTICAL);
        // Only topOffset is requested, so it sits at index 0 of the typed array; the array is
        // recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.topOffset});
        mTopOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // Any orientation value other than vertical, including an unknown one, is treated as
        // horizontal.
        mVertical = (orientation == ORIENTATION_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        final View handle = getHandle();
        final View content = getContent();

        // The handle is measured against the full parent specs first, because its measured size is
        // subtracted from the content's space below.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height, width;
        if (mVertical) {
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode);
            // Example: a height spec of 800 px, a handle of 60 and an offset of 20 leave the
            // content a spec of 720 in the same mode. If the content takes all 720, the drawer's
            // height is 60 + 20 + 720 = 800.
            int contentHeightSpec = MeasureSpec.makeMeasureSpec(heightSpecSize
                    - handle.getMeasuredHeight() - mTopOffset, heightSpecMode);
            content.measure(contentWidthSpec, contentHeightSpec);
            height = handle.getMeasuredHeight() + mTopOffset + content.getMeasuredHeight();
            width = content.getMeasuredWidth();
            // The width is whichever of the content and the handle is wider, so a wide handle is
            // never clipped.
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }
        } else {
            // Horizontal mode mirrors the vertical branch: the handle width and the offset are
            // subtracted from the width, and the height is the larger of content and handle.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth()
                    - mTopOffset, widthSpecMode);
            int contentHeightSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode);
            getContent().measure(contentWidthSpec, contentHeightSpec);
            width = handle.getMeasuredWidth() + mTopOffset + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }
}
