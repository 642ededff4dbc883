package com.veldeno.compass.weather.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

object DisplayUtils {
    /**
     * The colour the toolbar takes over the weather page once the head has scrolled away.
     */
    private const val TOOLBAR_COLOR = 0x2C3A4B

    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun sp2px(context: Context, sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    fun getScreenW(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 0 when the system names no status bar height.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * The toolbar colour for a scroll offset: transparent at 0, opaque once the head (headHeight
     * px) has scrolled away.
     */
    fun getColorForScrollY(headHeight: Int, scrollY: Int): Int {
        val fraction = if (headHeight > 0) (scrollY.toFloat() / headHeight).coerceIn(0f, 1f) else 1f
        return Color.argb((fraction * 255).toInt(), Color.red(TOOLBAR_COLOR), Color.green(TOOLBAR_COLOR), Color.blue(TOOLBAR_COLOR))
    }
}
