/*
 * Activity base for MVP screens that creates a presenter through initPresenter and attaches itself
 * as that presenter's view before the base onCreate runs.
 */
package com.veldeno.compass.weather.base

import android.content.Context
import android.os.Bundle

/**
 * Activity MVP基类
 */
abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity(), IBaseView {
    lateinit var presenter: P
    override fun onCreate(savedInstanceState: Bundle?) {
        // 先初始化presenter，再执行super.onCreate（其中会调用initViews和initData）
        presenter = initPresenter()
        presenter.attachView(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns the application context, not this activity.
     */
    override fun getContext(): Context = applicationContext

    /**
     * 初始化Presenter
     * 返回一个Presenter
     */
    abstract fun initPresenter(): P

}
