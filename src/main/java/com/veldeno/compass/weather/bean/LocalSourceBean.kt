package com.veldeno.compass.weather.bean

/**
 * Property names are the JSON keys; an absent Id reads as 0.
 */
class LocalSourceBean {
    /**
     * Id : ID of the source
     * Name : String	Name of the source
     * WeatherCode : String	Code that identifies the source of the weather station data
     */
    var Id = 0
    var Name: String? = null
    var WeatherCode: String? = null
}
