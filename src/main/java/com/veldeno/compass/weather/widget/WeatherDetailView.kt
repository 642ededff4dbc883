/*
 * Shows a weather detail panel: wind, feels-like temperature, humidity, sunrise and sunset times,
 * and rain chance, each written into its own TextView. initViews binds the lateinit fields from
 * the inflated children, so it must be called before any setter. The wind and feels-like setters
 * read the metric setting on every call and pick the metric or imperial value to match, while
 * humidity and rain strings are shown as passed in.
 */
package com.veldeno.compass.weather.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldeno.compass.R
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.bean.MetricAndImperialBean
import com.veldeno.compass.weather.bean.WindBean
import com.veldeno.compass.weather.util.SettingConfig
import com.veldeno.compass.weather.util.TimeUtil
import com.veldeno.compass.weather.util.WeatherUtils

/**
 * 天气信息显示
 */
class WeatherDetailView: ConstraintLayout {
    private lateinit var mWeatherDetailWindLevel: TextView
    private lateinit var mWeatherDetailSensationNum: TextView
    private lateinit var mWeatherDetailHumidityNum: TextView
    private lateinit var mWeatherDetailSunriseTime: TextView
    private lateinit var mWeatherDetailSunsetTime: TextView
    private lateinit var mWeatherDetailRainNum: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Call once the child views exist; a setter used earlier throws
     * UninitializedPropertyAccessException on its lateinit field.
     */
    fun initViews() {
        mWeatherDetailWindLevel = findViewById(R.id.weather_detail_wind_level)
        mWeatherDetailSensationNum = findViewById(R.id.weather_detail_sensation_num)
        mWeatherDetailHumidityNum = findViewById(R.id.weather_detail_humidity_num)
        mWeatherDetailSunriseTime = findViewById(R.id.weather_detail_sunrise_time)
        mWeatherDetailSunsetTime = findViewById(R.id.weather_detail_sunset_time)
        mWeatherDetailRainNum = findViewById(R.id.weather_detail_rain_num)
    }

    fun setWind(wind: WindBean) {
        // The temperature-unit setting also chooses the speed unit and is passed to getWindLevel
        // with it; any missing direction, speed or unit value makes a !! throw
        // NullPointerException.
        val temperatureIsMetric = SettingConfig.getInstance(context).getTemperatureIsMetric()
        if (temperatureIsMetric) {
            mWeatherDetailWindLevel.text = WeatherUtils.getWindOrientation(wind.direction!!.localized!!) + " " + resources.getString(R.string.weather_wind_level, WeatherUtils.getWindLevel(temperatureIsMetric, wind.speed!!.metric!!.value).toString())
        } else {
            mWeatherDetailWindLevel.text = WeatherUtils.getWindOrientation(wind.direction!!.localized!!) + " " + resources.getString(R.string.weather_wind_level, WeatherUtils.getWindLevel(temperatureIsMetric, wind.speed!!.imperial!!.value).toString())
        }
    }

    fun setSensation(sensation: MetricAndImperialBean) {
        val temperatureIsMetric = SettingConfig.getInstance(context).getTemperatureIsMetric()
        if (temperatureIsMetric) {
            // toInt truncates toward zero, so 21.8 shows as "21" and -3.7 as "-3" before the unit
            // string is appended.
            mWeatherDetailSensationNum.text = sensation.metric!!.value.toInt().toString() + resources.getString(R.string.weather_current_degrees_unit, sensation.metric!!.unit)
        } else {
            mWeatherDetailSensationNum.text = sensation.imperial!!.value.toInt().toString() + resources.getString(R.string.weather_current_degrees_unit, sensation.imperial!!.unit)
        }
    }

    /**
     * No unit or symbol is added here, unlike setRainNum.
     */
    fun setHumidity(humidity: String) {
        mWeatherDetailHumidityNum.text = humidity
    }

    fun setSunTime(sun: DailyDayWeatherData.DailyDayWeatherDataBean.DailyForecastsBean.SunBean) {
        // Both times come from the epoch fields of the sun data and are formatted the same way.
        mWeatherDetailSunriseTime.text = TimeUtil.getHourMinute(sun.epochRise)
        mWeatherDetailSunsetTime.text = TimeUtil.getHourMinute(sun.epochSet)
    }

    fun setRainNum(rain: String) {
        // The caller passes the bare number, so "40" shows as "40%".
        mWeatherDetailRainNum.text = "$rain%"
    }
}
