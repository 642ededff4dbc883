// Stand-in for the maker's analytics library (Umeng behind it), which no registry serves.
// It sends nothing: each page and event is written to the log under the tag "UMPostUtils".
package com.zenvivel.umlibrary

import android.app.Activity
import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"
    private var channel: String? = null

    fun preInit(context: Context, appKey: String, channel: String) {
        this.channel = channel
        Log.i(TAG, "preInit key=$appKey channel=$channel")
    }

    /** Starts the SDK proper; the app calls it once the user agreed. */
    fun init(context: Context) {
        Log.i(TAG, "init channel=$channel")
    }

    fun onEvent(context: Context?, eventId: String) {
        Log.i(TAG, "event $eventId")
    }

    fun onEventMap(context: Context?, eventId: String, map: Map<out String?, *>?) {
        Log.i(TAG, "event $eventId $map")
    }

    fun onActivityResume(activity: Activity) {
        Log.i(TAG, "resume ${activity.localClassName}")
    }

    fun onActivityPause(activity: Activity) {
        Log.i(TAG, "pause ${activity.localClassName}")
    }

    fun onFragmentResume(context: Context?, page: String) {
        Log.i(TAG, "resume $page")
    }

    fun onFragmentPause(context: Context?, page: String) {
        Log.i(TAG, "pause $page")
    }
}
