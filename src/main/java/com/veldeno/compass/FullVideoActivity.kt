/*
 * Shows one full-screen video ad and then closes itself. A loading dialog appears, an ad id is
 * chosen from the channel name, and TT_FullVideo loads the ad with a listener. When the ad is
 * cached it is shown only if the activity is in the foreground, tracked by isActivityShow through
 * onResume and onPause; otherwise the activity finishes. Error and close callbacks also finish it,
 * and analytics events are posted for failure, skip, show and click. CompassApp.isFullVideoIng
 * stays true from onCreate to onDestroy.
 */
package com.veldeno.compass

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils
import com.veldeno.compass.dialog.LoadingDialog

class FullVideoActivity : AppCompatActivity() {
    /**
     * True only between onResume and onPause; it decides whether a freshly cached ad may be shown.
     */
    private var isActivityShow = false
    private var tt: TT_FullVideo? = null
    var loadingDialog:LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadingDialog = LoadingDialog(this, "视频正在加载中,请稍等...")
        loadingDialog?.show()
        val channel = ChannelMgr.getUmengChannel(this)
        // Channels whose name contains this substring load a separate ad id; every other channel
        // uses the default one.
        if (channel.contains("huawei")) {
            showInteraction("YOUR_FULL_VIDEO_AD_ID_HUAWEI")
        } else {
            showInteraction("YOUR_FULL_VIDEO_AD_ID")
        }
        // Cleared in onDestroy, so the flag covers the whole life of this screen, including
        // loading time.
        CompassApp.isFullVideoIng = true
    }

    private fun showInteraction(adId: String) {
        tt = TT_FullVideo()
        tt!!.LoadTTFullVideo(this, adId,
            1,
            object : FullVideo_API_TT.TTFullVideoListener {
                // A failed load posts the failure event and closes the screen, so the user is
                // never left on the loading dialog.
                override fun onError(code: Int, message: String) {
                    if (loadingDialog != null){
                        loadingDialog?.dismiss()
                    }
                    UMPostUtils.onEvent(
                        applicationContext,
                        "fullscreen_chaping_pullfailed"
                    )
                    Log.e("FullVideoError", "$message--$code")
                    finish()
                }

                override fun onFullScreenVideoCachedReady() {
                    // If the ad finishes caching while the screen is paused, it is dropped and the
                    // activity finishes instead of showing the ad later.
                    if (isActivityShow) {
                        if (loadingDialog != null){
                            loadingDialog?.dismiss()
                        }
                        if (tt != null)
                            tt!!.show(this@FullVideoActivity)
                    } else {
                        loadingDialog?.dismiss()
                        // Dropping the reference means the loaded ad is not shown.
                        tt = null
                        finish()
                    }
                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        "fullscreen_chaping_skip"
                    )
                }

                override fun onVideoComplete() {}
                // The dialog may already be gone after the cached-ready callback; it is only
                // dismissed again here.
                override fun onObShow() {
                    if (loadingDialog != null){
                        loadingDialog?.dismiss()
                    }

                    UMPostUtils.onEvent(
                        applicationContext,
                        "fullscreen_chaping_show"
                    )
                }

                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        "fullscreen_chaping_click"
                    )
                }

                // Closing the ad is the normal exit path after a successful show.
                override fun onObClose() {
                    finish()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        isActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        isActivityShow = false
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the screen disappears with no exit animation,
        // whichever callback triggered finish.
        overridePendingTransition(0,0)
    }

    override fun onDestroy() {
        CompassApp.isFullVideoIng = false
        super.onDestroy()
    }

}
