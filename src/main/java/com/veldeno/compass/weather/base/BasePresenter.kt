/*
 * Presenter base that holds its view only through a WeakReference, so the presenter does not keep
 * the view alive. isAttach is true only while that reference is set and the garbage collector has
 * not cleared it.
 */
package com.veldeno.compass.weather.base

import java.lang.ref.WeakReference

/**
 * Presenter基类
 * <V> View接口类型
 */
abstract class BasePresenter<V : IBaseView> {
    var mViewRef: WeakReference<V>? = null

    fun attachView(view: IBaseView) {
        mViewRef = WeakReference(view as V)
    }

    /**
     * 是否绑定View
     *
     * @return ture：绑定
     */
    val isAttach: Boolean
        get() = if (mViewRef != null) {
            mViewRef!!.get() != null
        } else {
            false
        }

    fun detachView() {
        if (isAttach) {
            mViewRef!!.clear()
            mViewRef = null
        }
    }

    /**
     * 初始化model
     */
    abstract fun initDb()

}
