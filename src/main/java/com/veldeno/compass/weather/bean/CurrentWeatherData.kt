/*
 * Gson-mapped model of a current-conditions response: BaseData is extended with a data list, and
 * each CurrentWeatherDataBean holds one observation built from nested beans for temperature
 * ranges, pressure tendency and precipitation windows. Gson fills the fields by reflection, so a
 * field is read from the JSON key matching its own name unless @SerializedName names another key.
 */
package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName
import com.veldeno.compass.weather.base.BaseData

/**
 * PropertyName is suppressed because most fields keep capitalized names so that they match their
 * JSON keys directly.
 */
@Suppress("PropertyName")
class CurrentWeatherData : BaseData() {
    /**
     * Stays null when the response carries no data key, so callers must check it before indexing.
     */
    var data: List<CurrentWeatherDataBean>? = null


    class CurrentWeatherDataBean {

        var Link: String? = null
        var MobileLink: String? = null
        /**
         * Numeric fields default to 0, so a missing key cannot be told apart from a reported 0.
         */
        var EpochTime = 0
        /**
         * Read from the WeatherText key; the property may be renamed freely, but changing the
         * annotation string breaks the mapping.
         */
        @SerializedName("WeatherText") var weatherText: String? = null
        @SerializedName("WeatherIcon") var weatherIcon = 0
        var LocalObservationDateTime: String? = null
        @SerializedName("Temperature") var temperature: MetricAndImperialBean? = null
        var RealFeelTemperature: MetricAndImperialBean? = null
        var RealFeelTemperatureShade: MetricAndImperialBean? = null
        @SerializedName("RelativeHumidity") var relativeHumidity = 0
        var WetBulbTemperature: MetricAndImperialBean? = null
        var TemperatureSummary: TemperatureSummaryBean? = null
        var DewPoint: MetricAndImperialBean? = null
        @SerializedName("ApparentTemperature") var apparentTemperature: MetricAndImperialBean? = null
        var WindChillTemperature: MetricAndImperialBean? = null
        var WindGust: MetricAndImperialBean? = null
        @SerializedName("Wind") var wind: WindBean? = null
        var UVIndex = 0
        var UVIndexText: String? = null
        var Visibility: MetricAndImperialBean? = null
        var ObstructionsToVisibility: String? = null
        var CloudCover = 0
        var Ceiling: MetricAndImperialBean? = null
        var Pressure: MetricAndImperialBean? = null
        var PressureTendency: PressureTendencyBean? = null
        var Past24HourTemperatureDeparture: MetricAndImperialBean? = null
        var PrecipitationSummary: PrecipitationSummaryBean? = null
        @SerializedName("IsDayTime") var isDayTime = false
        var Precip1hr: MetricAndImperialBean? = null
        var LocalSource: LocalSourceBean? = null

        class TemperatureSummaryBean {
            var Past6HourRange: HourRangeBean? = null
            var Past12HourRange: HourRangeBean? = null
            var Past24HourRange: HourRangeBean? = null
        }


        class PressureTendencyBean {
            var LocalizedText: String? = null
            var Code: String? = null
        }


        class PrecipitationSummaryBean {
            var PastHour: HourRangeBean? = null
            var Past3Hours: HourRangeBean? = null
            var Past6Hours: HourRangeBean? = null
            var Past9Hours: HourRangeBean? = null
            var Past12Hours: HourRangeBean? = null
            var Past18Hours: HourRangeBean? = null
            var Past24Hours: HourRangeBean? = null
            var Precipitation: HourRangeBean? = null
        }

        /**
         * Declared inner, so each instance is tied to an enclosing CurrentWeatherDataBean; it
         * serves both temperature ranges and precipitation windows.
         */
        inner class HourRangeBean {
            var Minimum: MetricAndImperialBean? = null
            var Maximum: MetricAndImperialBean? = null
        }

    }
}
