package com.veldeno.compass.weather.bean

import com.veldeno.compass.weather.base.BaseData

/**
 * Wrapper that Gson fills from the hourly forecast JSON. The list sits under the data key, so
 * renaming the field breaks parsing and the rows already cached.
 */
class HourWeatherData : BaseData() {
    private var data: List<HourWeatherDataBean>? = null

    fun getData(): List<HourWeatherDataBean>? {
        return data
    }

    fun setData(data: List<HourWeatherDataBean>?) {
        this.data = data
    }

    /**
     * Property names match the JSON keys exactly, capitals included, because Gson maps by name.
     * Absent numbers stay 0 and absent booleans stay false.
     */
    class HourWeatherDataBean {
        /**
         * DateTime : String	Date and time for the weather forecast
         * EpochDateTime : Integer($int32)	Date and time for the weather forecast, in seconds (epoch time)
         * WeatherIcon : Integer($int32)	The number of the weather icon that corresponds to the forecasted conditions
         * IconPhrase : String	Descriptive phrase for the weather icon
         * IsDaylight : Boolean	Indicates whether the forecast is for day or night
         * Temperature : Temperature Details
         * >Value : Number	Temperature in the specified unit
         * >Unit : String	Unit of Temperature Measure
         * >UnitType : Integer($int32)	Unit Type
         * PrecipitationProbability : Integer($int32)	Probability of measurable precipitation
         * Wind : Wind
         * >Speed : Wind Speed
         * >>Value : Number	Wind Speed Value
         * >>Unit : String	Wind Speed Unit
         * >>UnitType : Integer($int32)	Wind Speed Unit Type
         * >Direction : Wind Direction Object
         * >>Degrees : Integer($int32)	Wind direction in degrees
         * >>English : String	Wind direction in English
         * >>Localized : String	Wind direction translated into requested language
         * Link : String	URL to the forecast page for this hour
         * MobileLink : String	URL to the mobile forecast page for this hour
         */
        var DateTime: String? = null
        /**
         * Seconds since the epoch; multiply by 1000L before building a millisecond time.
         */
        var EpochDateTime = 0
        var WeatherIcon = 0
        var IconPhrase: String? = null
        var IsDaylight = false
        var Temperature: UnitBean? = null
        var PrecipitationProbability = 0
        var Wind: HourWind? = null
        var Link: String? = null
        var MobileLink: String? = null

        class HourWind {
            var Speed: UnitBean? = null
            var Direction: WindDirectionBean? = null
        }
    }
}
