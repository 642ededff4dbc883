package com.veldeno.compass.weather.bean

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
    var Imperial: UnitBean? = null
    var Metric: UnitBean? = null
}
