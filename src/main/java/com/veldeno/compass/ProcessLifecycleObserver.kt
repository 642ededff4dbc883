/*
 * Watches the whole process return to the foreground and may launch FullVideoActivity as a
 * full-screen ad. CompassApp supplies nowShowActivityName from its activity callbacks and sets
 * limitName. onStop records the time, and onStart runs check() on every start except the first.
 * check() does nothing when the switch is off, the interval is not positive or not yet passed, the
 * current activity is in limitName, an ad is already showing, or the user is VIP.
 */
package com.veldeno.compass

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenvivel.switchmodel.SMHolder
import com.veldeno.compass.constant.Constants

class ProcessLifecycleObserver(val application: CompassApp) : DefaultLifecycleObserver {


    /**
     * Zero until the first onStop, which always precedes any start that runs check().
     */
    private var lastTime: Long = 0
    /**
     * Measured in seconds; check() overwrites it from SMHolder every time it gets past the switch
     * test.
     */
    private var limitTime = 1 // 间隔时间
    var nowShowActivityName: String? = null
    /**
     * The first onStart is the app launch itself, so it is not treated as coming back from
     * background.
     */
    private var isOnCreate = true    // 进入应用不算进入后台
    var limitName = arrayOf("SplashActivity")

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isOnCreate) {
            isOnCreate = false
        } else {
            check()
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        lastTime = System.currentTimeMillis()
    }

    private fun check() {
        try {
            if (!ADVConstant.getFullVideoOpen(application)) {
                return  // 开关关闭
            }
            limitTime = SMHolder.getInstance().hot.getHotIntervalTime(application, ADVConstant.FULLVIDEO_MORE_ADV_TYPE)                      //可后台更改
            // Integer seconds since stop must strictly exceed the interval. With an interval of
            // 30, a gap of 30500 ms gives 30 and shows nothing, while 31000 ms gives 31 and
            // passes. An interval of 0 or less disables the ad.
            if ((System.currentTimeMillis() - lastTime) / 1000 > limitTime && limitTime > 0) {
                // 过滤
                if (!nowShowActivityName.isNullOrEmpty()){

                    // split always returns at least one element, so a name with no dot ends up in
                    // the names[0] branch as itself. "ui.MainActivity" yields "MainActivity".
                    val names = nowShowActivityName?.split(".")
                    val simpleName: String? = if (names!!.isEmpty()){
                        null
                    }else if (names.size>1){
                        names[names.size - 1]
                    }else{
                        names[0]
                    }
                    if (simpleName != null){
                        var isLimit = false //是否位于当前数组
                        for(limitedName in limitName){
                            if (simpleName == limitedName){
                                isLimit = true
                                break
                            }
                        }
                        if (!isLimit){
                            //不在过滤列表中
                            if (CompassApp.isFullVideoIng){
                                return
                            }
                            //不是vip才显示广告
                            if(Constants.isVip){
                                return
                            }
                            val intent = Intent(application, FullVideoActivity::class.java)
                            // NEW_TASK is required because the activity is started from the
                            // Application context rather than an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            application.startActivity(intent)
                        }
                    }
                }



            }
        } catch (e: Exception) {
            // Any exception from the SMHolder lookups or startActivity is printed and swallowed,
            // so a failed check never breaks onStart.
            e.printStackTrace()
        }
    }

}
