package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * Speed carries both Metric and Imperial pairs, unlike HourWind, whose Speed is a single UnitBean
 * with its own UnitType.
 */
class WindBean {
    /**
     * Direction : Direction Object
     * >Degrees : Integer($int32)	Wind direction in degrees
     * >English : String	Wind direction in English
     * >Localized : String	Wind direction translated into requested language
     * Speed : Speed Unit/Value Pair
     * >Imperial : Imperial Unit/Value Pair
     * >>Value : Number	Rate of Unit
     * >>Unit : String	Unit of Measurement
     * >Metric : Metric Unit/Value Pair
     * >>Value : Number	Rate of Unit
     * >>Unit : String	Unit of Measurement
     */
    @SerializedName("Direction") var direction: WindDirectionBean? = null
    @SerializedName("Speed") var speed: MetricAndImperialBean? = null
}
