/*
 * Base activity that builds each screen in a fixed order: the layout from contentViewId, then
 * initViews, then initData. Runnables passed to its post helpers go to one main-thread Handler,
 * tagged with the activity as token, and onDestroy removes any still pending. It also sizes an app
 * bar, hides the soft keyboard and pins the font scale to 1.
 */
package com.veldeno.compass.weather.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.veldeno.compass.R
import com.veldeno.compass.weather.util.DisplayUtils

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), BaseViewInit {
    private val HANDLER = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews so subclasses can find their views, and initData runs
        // last.
        setContentView(contentViewId)
        initViews()
        initData()
    }

    protected fun setAppBarHeight(appBar: AppBarLayout) {
        // Pixel height is the qpp_bar_layout_height dimension plus DisplayUtils.getStatusBarHeight
        // plus DisplayUtils.dp2px for 10f, truncated by toInt; for example 168.0 + 72 + 30.0 gives
        // 270.
        val appBarLayoutHeight = (resources.getDimension(R.dimen.qpp_bar_layout_height) + DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(applicationContext, 10f)).toInt()
        // New ConstraintLayout params replace the old ones, so the bar needs a ConstraintLayout
        // parent and keeps none of its earlier constraints.
        appBar.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, appBarLayoutHeight)
    }

    protected fun post(r: Runnable): Boolean {
        return this.postDelayed(r, 0L)
    }

    protected fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        var delay = delayMillis
        // A negative delay is clamped to zero, so -500 posts at the current uptime.
        if (delayMillis < 0) delay = 0L
        return postAtTime(r, SystemClock.uptimeMillis() + delay)
    }

    protected fun postAtTime(r: Runnable, uptimeMillis: Long): Boolean {
        return HANDLER.postAtTime(r, this, uptimeMillis)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除全部延时任务
        HANDLER.removeCallbacksAndMessages(this)
    }

    protected open fun hideSoftKeyboard() {
        val view = currentFocus
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // A non-default font scale is reset to 1 on every call, so a user scale of 1.3 is ignored
        // and sp text renders at scale 1.
        if (resources != null && resources.configuration.fontScale != 1f) {//非默认值
            val configuration: Configuration = resources.configuration
            configuration.fontScale =
                1f //设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

}
