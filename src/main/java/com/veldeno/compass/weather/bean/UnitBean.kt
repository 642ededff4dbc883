package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * Value only means something together with Unit; an absent Value reads as 0.0.
 */
class UnitBean {
    /**
     * Value : Number	Value in the specified unit
     * Unit : String	Unit of Measure
     * UnitType : Integer($int32)	Unit Type
     */
    @SerializedName("Value") var value = 0.0
    @SerializedName("Unit") var unit: String? = null
    var UnitType = 0
}
