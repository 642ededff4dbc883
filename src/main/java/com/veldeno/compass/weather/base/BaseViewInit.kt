/*
 * Setup contract the base activity and fragment call: the layout id first, then initViews, then
 * initData.
 */
package com.veldeno.compass.weather.base

import androidx.annotation.LayoutRes

interface BaseViewInit {
    /**
     * 返回布局
     *
     * @return 布局
     */
    @get:LayoutRes
    val contentViewId: Int

    /**
     * 初始化布局控件
     */
    fun initViews()

    /**
     * 初始化数据
     */
    fun initData()
}
