package com.veldeno.compass.weather.base

/**
 * Presenter接口，主要绑定、解除 View
 * <V> View接口类型
 */
interface IPresenter<in V : IBaseView> {
    /**
     * 绑定View
     *
     * @param mRootView View
     */
    fun attachView(mRootView: V)

    /**
     * 解绑View
     */
    fun detachView()
}
