/*
 * Maps each ad slot to a string key and wraps SMHolder lookups on that key. Callers can then ask
 * whether a slot is switched on, or in what order the splash ad's modes should be tried, without
 * repeating the key. Every function goes through SMHolder.getInstance() with the given Context, so
 * SMHolder must already be initialised, which CompassApp.onCreate does.
 */
package com.veldeno.compass

import android.content.Context
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

object ADVConstant {
    //开屏广告
    const val SPLASH_ADV_TYPE = "splash"


    // 开屏广告开关
    fun getSpOpen(context: Context): Boolean{
        return SMHolder.getInstance().isOpen(context, SPLASH_ADV_TYPE)
    }

    // 开屏广告顺序
    fun getSpOrder(context: Context): Array<SMADVTypeEnum>{
        // Returns the array of modes SMHolder holds for the splash key, in the order it gives
        // them.
        return SMHolder.getInstance().getADVModeOrder(context, SPLASH_ADV_TYPE)
    }







    //主页 插页广告类型
    const val MAIN_INTERACTION_MORE_ADV_TYPE = "interaction"
    // 主页更多插页  开关
    fun getMainInteractionOpen(context: Context): Boolean{
        return SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_MORE_ADV_TYPE)
    }




    //全屏广告   类型
    const val FULLVIDEO_MORE_ADV_TYPE = "full_video"
    // 全屏广告  开关
    fun getFullVideoOpen(context: Context): Boolean{
        // The same key is also passed to SMHolder by ProcessLifecycleObserver to read the interval
        // for ads shown when the app returns from background.
        return SMHolder.getInstance().isOpen(context, FULLVIDEO_MORE_ADV_TYPE)
    }



    // appWall 广告类型
    const val APP_WALL_ADV_TYPE = "app_wall"
    // appWall 广告开关
    fun getAppWallOpen(context: Context): Boolean{
        return SMHolder.getInstance().isOpen(context, APP_WALL_ADV_TYPE)
    }



    // 信息流广告类型
    const val AD_FEED_GROMORE_TYPE = "ad_feed"
    // 信息流广告开关
    fun getAdFeedOpen(context: Context): Boolean{
        return SMHolder.getInstance().isOpen(context, AD_FEED_GROMORE_TYPE)
    }

}
