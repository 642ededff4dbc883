/*
 * Shows a Baidu splash ad in the given view group and relays each Baidu callback (dismiss, fail,
 * present, click) to the matching SplashListener method.
 */
package api.adAPI;

import android.content.Context;
import android.view.ViewGroup;

import api.compass.API_BdAd;

public class Bd_compass extends API_BdAd {

    // 启动sdk广告
    @Override
    public void SplashAd(final Context context, final ViewGroup views, final SplashListener splashListener, final String adPlacement_Id, final boolean isSkip){
        // Caps the SDK's video cache at 30 MB, set before the ad is built.
        com.baidu.mobads.SplashAd.setMaxVideoCacheCapacityMb(30);
        // The ad object is not stored, so its callbacks are the only link to the caller.
        new com.baidu.mobads.SplashAd(context, views, new com.baidu.mobads.SplashAdListener() {
            @Override
            public void onAdDismissed() {
                splashListener.SplashdisMiss();
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK's failure message is passed on unchanged.
                splashListener.SplashFail(s);
            }

            @Override
            public void onAdPresent() {
                splashListener.SplashPresent();
            }

            @Override
            public void onAdClick() {
                splashListener.SplashClick();
            }
        }, adPlacement_Id, isSkip);
    }

}
