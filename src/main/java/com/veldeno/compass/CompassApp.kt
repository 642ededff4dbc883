/*
 * Sets up the process in onCreate. It stores itself as a static context, registers activity
 * callbacks that feed the current activity name into a ProcessLifecycleObserver, and initialises
 * analytics, the ad switch holder, VIP state and, only if the saved flag is set, third-party SDKs.
 * The observer and FullVideoActivity share isFullVideoIng so that a second full-screen ad is not
 * opened over the first. getResources also pins the font scale to 1 so that text size ignores the
 * system setting.
 */
package com.veldeno.compass

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.switchmodel.SMHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.veldeno.compass.constant.Constants
import com.veldeno.compass.utils.SpfresUtils
import com.veldeno.compass.utils.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class CompassApp: Application() {

    companion object{
        /**
         * Set true in FullVideoActivity.onCreate and false in its onDestroy; while it is true the
         * observer does not launch another ad.
         */
        var isFullVideoIng = false
        /**
         * Null until onCreate runs.
         */
        var sContext: Context? = null
    }



    /**
     * Created on first access, which is the addObserver call in initSplashProcessLife. The names
     * are compared against the last dot-separated part of the current activity's localClassName;
     * returning to any of these activities shows no ad.
     */
    private val lifecycleObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            limitName = arrayOf("SplashActivity", "FullVideoActivity", "TTFsEpVkActivity", "TTFsVkActivity", "TTDelegateActivity", "TTLPActivity", "TastefulThemeActivity", "Stub_Standard_Portrait_Activity", "WXEntryActivity")
        }
    }

    override fun onCreate() {
        super.onCreate()
        sContext = this
        MultiDex.install(this)
        // Registered before SMHolder.init. The observer skips its first onStart, so by the time
        // check() queries SMHolder, init has already run.
        initSplashProcessLife()
        UMPostUtils.preInit(this, ChannelMgr.getUmengKey(this), ChannelMgr.getUmengChannel(this))

        //广告动态开关
        SMHolder.getInstance().init(this, packageName, PackageUtils.getVersionCode(this), "${PackageUtils.getUmengChannel(this)}")

        //是否是VIP
        Constants.isVip = SpfresUtils.getIsVip()

        //是否保存过 是 初始化sdk
        if (SpfresUtils.getIsSaved(this)) {
            // Third-party SDKs start only when SpfresUtils.getIsSaved returns true; otherwise this
            // launch leaves them uninitialised.
            Utils.initThirdSDK(this)
        }

        Logger.addLogAdapter(AndroidLogAdapter())
    }


    private fun initSplashProcessLife(){
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        this.registerActivityLifecycleCallbacks(object: ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                // For an activity in this package localClassName is the bare class name, e.g.
                // "SplashActivity". For one in a subpackage it keeps the dots, which is why
                // check() splits on ".".
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }
            override fun onActivityStarted(activity: Activity) {
            }
            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                // Updating on resume too means the name follows the activity that is back on top,
                // not only the most recently created one.
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }
            override fun onActivityPaused(activity: Activity) {
            }
            override fun onActivityStopped(activity: Activity) {
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
            override fun onActivityDestroyed(activity: Activity) {
            }
        })

    }



    /**
     * 如果系统彻底将字体设置为最小或最大，会导致系统对字体大小重新进行缩放计算，
     * 导致界面上的字体不一样大小。
     * 以下方法可以防止系统不恰当进行放缩计算
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig != null && newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 如果系统彻底将字体设置为最小或最大，会导致系统对字体大小重新进行缩放计算，
     * 导致界面上的字体不一样大小。
     * 以下方法可以防止系统不恰当进行放缩计算
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Only a scale other than 1 triggers the reset, so the normal case costs nothing beyond
        // the check.
        if (resources.configuration.fontScale != 1f) {
            val configuration = Configuration()
            // setToDefaults gives fontScale 1. Pushing this configuration into the shared
            // Resources makes every later lookup use unscaled text sizes.
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

}
