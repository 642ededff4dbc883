/*
 * Fills a weather header with the current temperature in the unit chosen in settings, the day's
 * high and low, a description and an observation badge. Call initViews after the child views exist
 * and before any setter, since every setter writes to lateinit fields that only initViews assigns.
 * setObservationData keeps the bean and makes a click on the badge post an analytics event and
 * open a detail dialog.
 */
package com.veldeno.compass.weather.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvivel.umlibrary.UMPostUtils
import com.veldeno.compass.R
import com.veldeno.compass.weather.bean.MetricAndImperialBean
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.bean.UnitBean
import com.veldeno.compass.weather.util.DialogUtil
import com.veldeno.compass.weather.util.SettingConfig
import com.veldeno.compass.weather.util.WeatherUtils

class WeatherHeadView : ConstraintLayout {
    private lateinit var mDegrees: TextView
    private lateinit var mDegreesUnit: TextView
    private lateinit var mDayDegrees: TextView
    private lateinit var mWeatherText: TextView
    private lateinit var mObservationNum: TextView
    private lateinit var mObservationText: TextView
    private lateinit var mObservationLayout: LinearLayout
    private lateinit var mObservationWeatherData: ObservationData.ObservationDataBean

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initViews() {
        mDegrees = findViewById(R.id.degrees)
        mDegreesUnit = findViewById(R.id.degrees_unit)
        mDayDegrees = findViewById(R.id.day_degrees)
        mWeatherText = findViewById(R.id.weather_text)
        mObservationNum = findViewById(R.id.observation_num)
        mObservationText = findViewById(R.id.observation_text)
        mObservationLayout = findViewById(R.id.observation_layout)
    }

    /**
     * The stored temperature setting picks the metric or imperial reading, and that reading must
     * be non-null because !! throws otherwise. toInt drops the fraction toward zero, so 21.7 shows
     * 21 and -3.6 shows -3. The unit goes into its own label.
     */
    fun setCurrentDegrees(temperature: MetricAndImperialBean) {
        val temperatureIsMetric: Boolean = SettingConfig.getInstance(context).getTemperatureIsMetric()
        if (temperatureIsMetric) {
            val metric: UnitBean = temperature.metric!!
            mDegrees.text = metric.value.toInt().toString()
            mDegreesUnit.text = resources.getString(R.string.weather_current_degrees_unit, metric.unit)
        } else {
            val imperial: UnitBean = temperature.imperial!!
            mDegrees.text = imperial.value.toInt().toString()
            mDegreesUnit.text = resources.getString(R.string.weather_current_degrees_unit, imperial.unit)
        }
    }

    fun setWeatherText(weatherText: String) {
        mWeatherText.text = weatherText
    }

    /**
     * High comes first, then low, each cut by toInt, so 28.9 and 17.2 show as 28 and 17. The
     * temperature setting is not read here, so callers pass values already in the wanted unit.
     */
    fun setToDayDegrees(maxiNum: UnitBean, miniNum: UnitBean) {
        mDayDegrees.text = resources.getString(R.string.weather_degrees, maxiNum.value.toInt().toString(), miniNum.value.toInt().toString())
    }

    /**
     * Each click sends the application context to the analytics event, then opens the dialog for
     * the bean captured on this call. The index sets the badge text, its background and the
     * displayed number.
     */
    fun setObservationData(data: ObservationData.ObservationDataBean) {
        mObservationWeatherData = data
        mObservationLayout.visibility = View.VISIBLE
        mObservationLayout.setOnClickListener {
            UMPostUtils.onEvent(context.applicationContext, "aqi_click")
            DialogUtil.showObservationDialog(context, data)
        }
        mObservationText.text = WeatherUtils.getWeatherObservationText(context, mObservationWeatherData.index)
        mObservationText.setBackgroundResource(WeatherUtils.getWeatherObservationBackground(mObservationWeatherData.index))
        mObservationNum.text = resources.getString(R.string.observation_num, data.index)
    }
}
