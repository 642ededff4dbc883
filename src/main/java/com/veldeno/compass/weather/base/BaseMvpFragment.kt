/*
 * Fragment base for MVP screens that splits setup across lifecycle callbacks. onAttach stores the
 * context, onCreateView inflates contentViewId and calls initViews, and onActivityCreated creates
 * and attaches the presenter before initData. mPresenter is lateinit and is set only in
 * onActivityCreated, so reading it inside initViews throws.
 */
package com.veldeno.compass.weather.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Fragment MVP基类
 * 主要进行添加mvp、
 */
abstract class BaseMvpFragment<P : BasePresenter<*>> : Fragment(), IBaseView, BaseViewInit {
    protected lateinit var mContext: Context
    protected lateinit var mPresenter: P
    protected var mContentView: View? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view.
        mContentView = inflater.inflate(contentViewId, container, false)
        initViews()
        return mContentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = initPresenter()
        mPresenter.attachView(this)
        initData()
    }

    protected fun startActivity(activity: FragmentActivity) {
        // The intent targets the runtime class of the passed activity instance and is started from
        // the stored context.
        val intent = Intent(mContext, activity.javaClass)
        mContext.startActivity(intent)
    }

    protected fun startActivity(activity: FragmentActivity, bundle: Bundle) {
        val intent = Intent(mContext, activity.javaClass)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Launches the activity the same way as the startActivity overload that takes a bundle.
     */
    protected fun startActivityResult(activity: FragmentActivity, bundle: Bundle) {
        val intent = Intent(mContext, activity.javaClass)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Returns the context saved in onAttach; calling it before then throws, because mContext is
     * lateinit.
     */
    override fun getContext(): Context = mContext

    /**
     * 用于初始化持有View接口的Presenter
     */
    abstract fun initPresenter(): P

}
