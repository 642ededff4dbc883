/*
 * Gson-mapped model of a daily forecast response: a single data object holds a headline and a list
 * of per-day forecasts. Each DailyForecastsBean gathers sun and moon times, temperature ranges,
 * pollen entries and two DayBean instances, one for daytime and one for night, both with the same
 * shape. Fields without @SerializedName take their JSON key from their own name, while the
 * annotated ones expose lower-case properties.
 */
package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName
import com.veldeno.compass.weather.base.BaseData

@Suppress("PropertyName")
class DailyDayWeatherData : BaseData() {
    /**
     * Unlike the current-conditions model, data is one object rather than a list, and it is null
     * if the key is absent.
     */
    var data:DailyDayWeatherDataBean?=null

    class DailyDayWeatherDataBean {
        var Headline: HeadlineBean? = null
        /**
         * Null when the DailyForecasts key is missing, as opposed to an empty list when the key is
         * present with no entries.
         */
        @SerializedName("DailyForecasts") var dailyForecasts: List<DailyForecastsBean>? = null

        class HeadlineBean {
            var EffectiveDate: String? = null
            /**
             * Epoch fields are Int, so a JSON value outside the Int range makes Gson's
             * deserialization fail.
             */
            var EffectiveEpochDate = 0
            var Severity = 0
            var Text: String? = null
            var Category: String? = null
            var EndDate: String? = null
            var EndEpochDate = 0
            var MobileLink: String? = null
            var Link: String? = null
        }

        class DailyForecastsBean {
            var Date: String? = null
            var EpochDate = 0
            var Moon: MoonBean? = null
            @SerializedName("Sun") var sun: SunBean? = null
            @SerializedName("Temperature") var temperature: TemperatureBean? = null
            var RealFeelTemperature: RealFeelTemperatureBean? = null
            var RealFeelTemperatureShade: RealFeelTemperatureShadeBean? = null
            /**
             * Double rather than Int, so fractional hours are kept.
             */
            var HoursOfSun = 0.0
            var DegreeDaySummary: DegreeDaySummaryBean? = null
            var AirAndPollen: List<AirAndPollenBean>? = null
            /**
             * Day and Night share the DayBean type, so a field added there appears in both halves
             * of the forecast.
             */
            @SerializedName("Day") var day: DayBean? = null
            @SerializedName("Night") var night: DayBean? = null
            var Sources: List<String>? = null
            var MobileLink: String? = null
            var Link: String? = null

            class MoonBean {
                var Phase: String? = null
                var Age = 0
                var Rise: String? = null
                var EpochRise = 0
                var Set: String? = null
                var EpochSet = 0
            }

            class SunBean {
                var Rise: String? = null
                @SerializedName("EpochRise") var epochRise = 0
                var Set: String? = null
                @SerializedName("EpochSet") var epochSet = 0
            }

            class TemperatureBean {
                @SerializedName("Minimum") var minimum: UnitBean? = null
                @SerializedName("Maximum") var maximum: UnitBean? = null
            }

            class RealFeelTemperatureBean {
                var Minimum: UnitBean? = null
                var Maximum: UnitBean? = null
            }

            class RealFeelTemperatureShadeBean {
                var Minimum: UnitBean? = null
                var Maximum: UnitBean? = null
            }

            class DegreeDaySummaryBean {
                var Heating: UnitBean? = null
                var Cooling: UnitBean? = null
            }

            class AirAndPollenBean {
                var Name: String? = null
                var Value = 0
                var Category: String? = null
                var CategoryValue = 0
                var Type: String? = null
            }

            /**
             * Only used by DayBean.Wind; WindGust uses the shared WindBean type instead, so the
             * two wind fields have different shapes.
             */
            class DailyWindBean {
                var Direction: WindDirectionBean? = null
                var Speed: UnitBean? = null
            }

            class DayBean {
                var Icon = 0
                var IconPhrase: String? = null
                var IsHasPrecipitation = false
                var ShortPhrase: String? = null
                var LongPhrase: String? = null
                /**
                 * Only precipitationProbability has a lower-case alias; the other probability
                 * fields are read under their capitalized names, and all of them default to 0 when
                 * absent.
                 */
                @SerializedName("PrecipitationProbability") var precipitationProbability = 0
                var ThunderstormProbability = 0
                var RainProbability = 0
                var SnowProbability = 0
                var IceProbability = 0
                var Wind: DailyWindBean? = null
                var WindGust: WindBean? = null
                var TotalLiquid: UnitBean? = null
                var Rain: UnitBean? = null
                var Snow: UnitBean? = null
                var Ice: UnitBean? = null
                var HoursOfPrecipitation = 0.0
                var HoursOfRain = 0.0
                var HoursOfSnow = 0.0
                var HoursOfIce = 0.0
                var CloudCover = 0
                var LocalSource: LocalSourceBean? = null
            }

        }
    }
}
