package com.veldeno.compass.weather.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * How long a weather answer stays fresh, in seconds.
     */
    private const val REFRESH_INTERVAL_SECONDS = 30 * 60L

    /**
     * True when an answer stamped timeStamp (epoch seconds) is older than the refresh interval.
     */
    fun needRefresh(timeStamp: Long): Boolean {
        return System.currentTimeMillis() / 1000 - timeStamp > REFRESH_INTERVAL_SECONDS
    }

    /**
     * "HH:mm" in the device's time zone, e.g. 08:05 for a time in seconds since the epoch.
     */
    fun getHourMinute(epochSeconds: Int): String {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(epochSeconds * 1000L))
    }
}
