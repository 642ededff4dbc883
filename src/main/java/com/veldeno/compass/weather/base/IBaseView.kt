package com.veldeno.compass.weather.base

import android.content.Context

/**
 * getContext may return null here, though both base classes return non-null.
 */
interface IBaseView {
    /**
     * 显示错误消息
     *
     * @param error 错误消息
     */
    fun showError(error: String)

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    fun showMessage(message: String)

    /**
     * 返回Context
     *
     * @return 上下文环境
     */
    fun getContext(): Context?
}
