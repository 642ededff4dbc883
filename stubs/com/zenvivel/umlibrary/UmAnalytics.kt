// Stand-in for the Kotlin analytics entry point of the maker's library, which no registry serves.
// It hands each call on to the UMPostUtils stand-in. A screen calls onLifecycle both when it
// resumes and when it pauses: the first call for an activity counts as its resume, the next as
// its pause.
package com.zenvivel.umlibrary

import android.app.Activity
import android.content.Context
import java.util.Collections
import java.util.WeakHashMap

class UmAnalytics private constructor() {
    private val resumed = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    fun onEvent(context: Context, eventId: String) {
        UMPostUtils.onEvent(context, eventId)
    }

    fun onLifecycle(activity: Activity) {
        if (resumed.add(activity)) {
            UMPostUtils.onActivityResume(activity)
        } else {
            resumed.remove(activity)
            UMPostUtils.onActivityPause(activity)
        }
    }

    companion object {
        val instance = UmAnalytics()
    }
}
