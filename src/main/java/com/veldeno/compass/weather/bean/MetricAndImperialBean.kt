package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * Either side stays null when the JSON lacks that unit system, so check it before use.
 */
class MetricAndImperialBean {
    /**
     * Imperial : Imperial Unit/Value Pair
     * >Value : Number	Rate of Unit
     * >Unit : String	Unit of Measurement
     * Metric : Metric Unit/Value Pair
     * >Value : Number	Rate of Unit
     * >Unit : String	Unit of Measurement
     */
    @SerializedName("Imperial") var imperial: UnitBean? = null
    @SerializedName("Metric") var metric: UnitBean? = null
}
