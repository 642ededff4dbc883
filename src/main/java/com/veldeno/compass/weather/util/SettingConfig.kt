/*
 * Wraps one private SharedPreferences file that holds the temperature unit, a first-launch flag
 * and an optional override for the weather base URL. The preferences live in the companion and are
 * set only by the first getInstance call. Every accessor dereferences them with !!, so getInstance
 * must have run before any accessor is used.
 */
package com.veldeno.compass.weather.util

import android.content.Context
import android.content.SharedPreferences

class SettingConfig {
    private val TEMPERATURE_UNIT_TYPE = "TEMPERATURE_UNIT_TYPE"

    fun setTemperatureIsMetric(isMetric: Boolean) {
        mSharedPreferences!!.edit().putBoolean(TEMPERATURE_UNIT_TYPE, isMetric).apply()
    }

    fun getTemperatureIsMetric(): Boolean {
        // Defaults to true, meaning metric, until a value is saved.
        return mSharedPreferences!!.getBoolean(TEMPERATURE_UNIT_TYPE, true)
    }

    /**
     * The weather service's base URL: the one stored under WEATHER_BASE_URL, else the code's own.
     */
    fun getWeatherBaseUrl(codeUrl: String): String {
        // Returns the stored override when one exists; otherwise it falls back to the caller's
        // codeUrl.
        return mSharedPreferences!!.getString(WEATHER_BASE_URL, codeUrl)!!
    }

    fun isFirstLaunch(): Boolean {
        // Stays true until setFirstLaunch(false) is called.
        return mSharedPreferences!!.getBoolean(KEY_FIRST_LAUNCH, true)
    }

    fun setFirstLaunch(isFirst: Boolean) {
        mSharedPreferences!!.edit().putBoolean(KEY_FIRST_LAUNCH, isFirst).apply()
    }

    companion object {

        private var sSettingConfig: SettingConfig? = null
        private var mSharedPreferences: SharedPreferences? = null

        private const val FILE_NAME = "SettingConfig"
        private const val KEY_FIRST_LAUNCH = "FIRST_LAUNCH"
        const val WEATHER_BASE_URL = "WEATHER_BASE_URL"


        /**
         * Synchronized, so concurrent first calls create only one instance and open only one
         * preferences file.
         */
        @Synchronized
        fun getInstance(context: Context): SettingConfig {
            if (sSettingConfig == null) {
                sSettingConfig = SettingConfig()
                // The application context is used, so the singleton keeps no Activity alive.
                mSharedPreferences = context.applicationContext
                    .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            }
            return sSettingConfig!!
        }
    }


}
