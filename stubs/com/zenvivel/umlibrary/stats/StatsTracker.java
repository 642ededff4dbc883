// Stand-in for the older analytics entry point of the maker's library, which no registry serves.
// It hands each call on to the UMPostUtils stand-in.
package com.zenvivel.umlibrary.stats;

import android.app.Activity;
import android.content.Context;

import com.zenvivel.umlibrary.UMPostUtils;

public class StatsTracker {
    public static void onEvent(Context context, String eventId) {
        UMPostUtils.INSTANCE.onEvent(context, eventId);
    }

    public static void onResume(Activity activity) {
        UMPostUtils.INSTANCE.onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        UMPostUtils.INSTANCE.onActivityPause(activity);
    }
}
