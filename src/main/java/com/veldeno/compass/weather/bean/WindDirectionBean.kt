package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * English is fixed while Localized follows the requested language. Degrees reads as 0 when absent.
 */
class WindDirectionBean {
    /**
     * Degrees : Integer($int32)	Wind direction in degrees
     * English : String	Wind direction in English
     * Localized : String	Wind direction translated into requested language
     */
    var Degrees = 0
    var English: String? = null
    @SerializedName("Localized") var localized: String? = null
}
