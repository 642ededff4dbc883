package com.veldeno.compass.weather.bean

/**
 * Value only means something together with Unit; an absent Value reads as 0.0.
 */
class UnitBean {
    /**
     * Value : Number	Value in the specified unit
     * Unit : String	Unit of Measure
     * UnitType : Integer($int32)	Unit Type
     */
    var Value = 0.0
    var Unit: String? = null
    var UnitType = 0
}
