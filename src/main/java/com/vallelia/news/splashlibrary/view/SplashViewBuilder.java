/*
 * Collects splash-ad settings through chained setters that each return this: per-platform app and
 * placement IDs, display flags, a default background resource, a callback and the container view.
 * creat() passes the builder itself to a new SplashView. The Context is set only in the
 * constructor. clean() drops the container and the callback, but the IDs, flags and Context stay.
 */
package com.vallelia.news.splashlibrary.view;

import android.content.Context;
import android.view.ViewGroup;

import com.vallelia.news.splashlibrary.callback.SplashCallBack;

public class SplashViewBuilder {
    //各个平台的广告应用id和位置id
    private boolean isShowIcon; //左上角是否显示“广告”字样
    private boolean isClickEye; //点击开屏广告是否有提示框
    /**
     * Starts at 1 from the constructor and is stored as given by the setter, with no range check.
     */
    private int clickEyePosition;
    private String TxNativePosID;
    private String BdAppId;
    private String BdNativePosID;
    /**
     * This is a boxed Long, so it stays null until it is set, and unboxing it without a check
     * throws.
     */
    private Long   KSNativePosID;
    private String TtAppId;
    private String TtNativePosID;
    private boolean isFullShow;
    /**
     * Stays 0 unless setDefaultBgRes is called.
     */
    private int defaultBgResId;
    //广告回调的接口
    private SplashCallBack callBack;
    //开屏广告显示的view
    private ViewGroup viewGroup;


    private Context mContext;

    /**
     * 初始化构造方法
     *
     * @param context 必带的上下文参数
     */
    public SplashViewBuilder(Context context) {
        isClickEye = false; //初始化的时候设置点击开屏广告是否有提示框
        clickEyePosition = 1;  //初始化的时候设置点击开屏广告的提示框的显示位置
        mContext = context;
    }

    public String getTxNativePosID() {
        return TxNativePosID;
    }

    public SplashViewBuilder setTxNativePosID(String txNativePosID) {
        TxNativePosID = txNativePosID;
        return this;
    }

    public boolean getIsClickEye () {
        return isClickEye;
    }

    /**
     * 是否显示点击开屏广告的那个手指的提示框
     *
     * @param isShowClickEye
     * @return
     */
    public SplashViewBuilder setShowClickEye(boolean isShowClickEye) {
        isClickEye = isShowClickEye;
        return this;
    }

    public int getClickEyePosition () {
        return clickEyePosition;
    }

    public SplashViewBuilder setClickEyePosition (int position) {
        clickEyePosition = position;
        return this;
    }

    public String getBdAppId() {
        return BdAppId;
    }

    public SplashViewBuilder setBdAppId(String bdAppId) {
        BdAppId = bdAppId;
        return this;
    }

    public String getBdNativePosID() {
        return BdNativePosID;
    }

    public SplashViewBuilder setBdNativePosID(String bdNativePosID) {
        BdNativePosID = bdNativePosID;
        return this;
    }

    public Long getKSNativePosID() {
        return KSNativePosID;
    }

    public SplashViewBuilder setKSNativePosID(Long KSNativePosID) {
        this.KSNativePosID = KSNativePosID;
        return this;
    }

    public String getTtAppId() {
        return TtAppId;
    }

    public SplashViewBuilder setTtAppId(String ttAppId) {
        TtAppId = ttAppId;
        return this;
    }

    public String getTtNativePosID() {
        return TtNativePosID;
    }

    public SplashViewBuilder setTtNativePosID(String ttNativePosID) {
        TtNativePosID = ttNativePosID;
        return this;
    }

    public boolean isFullShow() {
        return isFullShow;
    }

    public SplashViewBuilder setIsFullShow(boolean isFullShow) {
        this.isFullShow = isFullShow;
        return this;
    }

    public SplashViewBuilder setDefaultBgRes(int resId) {
        defaultBgResId = resId;
        return this;
    }

    public int getDefaultBgResId() {
        return defaultBgResId;
    }

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public SplashViewBuilder setIsShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
        return this;
    }

    /**
     * No setter exists, so this is always the Context that was passed to the constructor.
     */
    public Context getContext() {
        return mContext;
    }

    public SplashCallBack getCallBack() {
        return callBack;
    }

    public SplashViewBuilder setCallBack(SplashCallBack splashCallBack) {
        this.callBack = splashCallBack;
        return this;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    /**
     * 创建adsplashView
     *
     * @return 创建的adsplashView
     */
    public SplashView creat() {
        // Each call creates a new SplashView that gets this builder itself, not a snapshot of its
        // values.
        return new SplashView(this);
    }

    /**
     * After this call getViewGroup and getCallBack return null until they are set again. The other
     * settings keep their values.
     */
    public void clean () {
        viewGroup = null;
        callBack = null;
    }
}
