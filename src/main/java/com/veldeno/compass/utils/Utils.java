package com.veldeno.compass.utils;

import android.content.Context;

import com.zenvivel.umlibrary.UMPostUtils;

public class Utils {
    /** Starts the third-party SDKs that need the user's consent: analytics. */
    public static void initThirdSDK(Context context) {
        UMPostUtils.INSTANCE.init(context);
    }
}
