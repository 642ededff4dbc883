/*
 * Builds one row of a daily weather list as a LinearLayout and offers setters that push strings,
 * icon resources and temperatures into its child views. Both constructors run initView, which
 * inflates the row layout, looks up each child once into the lateinit fields and adds the inflated
 * root to this layout. Every setter relies on that lookup having happened. Temperature values,
 * bounds and the unit go to a TemperatureView, and getTempX/getTempY report where that view sits.
 */
package com.veldeno.compass.weather.widget.daily

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veldeno.compass.R

class WeatherItemView : LinearLayout {
    private lateinit var mRootView: View
    private lateinit var mWeek: TextView
    private lateinit var mDate: TextView
    private lateinit var mTemperature: TemperatureView
    private lateinit var mWind: TextView
    private lateinit var mWindLevel: TextView
    private lateinit var mDayIcon: ImageView
    private lateinit var mNightIcon: ImageView
    private lateinit var mAirLevel: TextView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * XML inflation uses this two-argument form; like the one-argument form, it calls initView
     * before any setter can run.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Because the layout is inflated with a null parent, the root's XML layout parameters are
        // not applied, so they are set explicitly below.
        mRootView = LayoutInflater.from(context).inflate(R.layout.weather_daily_item, null)
        mWeek = mRootView.findViewById(R.id.daily_item_week)
        mDate = mRootView.findViewById(R.id.daily_item_date)
        mTemperature = mRootView.findViewById(R.id.daily_item_temperature)
        mWind = mRootView.findViewById(R.id.daily_item_wind)
        mWindLevel = mRootView.findViewById(R.id.daily_item_wind_level)
        mDayIcon = mRootView.findViewById(R.id.daily_item_day_icon)
        mNightIcon = mRootView.findViewById(R.id.daily_item_night_icon)
        mAirLevel = mRootView.findViewById(R.id.daily_item_air_level)

        // The row fills the available width and is only as tall as its content.
        mRootView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(mRootView)
    }

    fun setWeek(week: String) {
        mWeek.text = week
    }

    fun setDate(date: String) {
        mDate.text = date
    }

    fun setWind(wind: String) {
        mWind.text = wind
    }

    fun setWindLevel(windLevel: String) {
        // The raw windLevel text goes into the weather_wind_level format string as its argument
        // rather than being shown as it is.
        mWindLevel.text = context.getString(R.string.weather_wind_level, windLevel)
    }

    fun getTempX(): Int {
        // The x position is the view's left edge plus its translationX, in its parent's
        // coordinates. toInt truncates it toward zero, so 12.7 becomes 12.
        return mTemperature.x.toInt()
    }

    fun getTempY(): Int {
        return mTemperature.y.toInt()
    }

    /**
     *  设置空气质量
     *  1优、2良、3轻度污染、4中度污染、5重度污染、6严重污染
     */
    fun setAirLevel(airLevel: Int) {
        // Each level sets a label and a colored background together. For example, 3 gives the mild
        // label on an orange background. Values outside 1 to 6 match no branch and leave the
        // previous label and background in place.
        when (airLevel) {
            1 -> {
                mAirLevel.text = resources.getString(R.string.observation_good)
                mAirLevel.setBackgroundResource(R.drawable.radius_green_bg)
            }
            2 -> {
                mAirLevel.text = resources.getString(R.string.observation_fine)
                mAirLevel.setBackgroundResource(R.drawable.radius_yellow_bg)
            }
            3 -> {
                mAirLevel.text = resources.getString(R.string.observation_mild)
                mAirLevel.setBackgroundResource(R.drawable.radius_orange_bg)
            }
            4 -> {
                mAirLevel.text = resources.getString(R.string.observation_medium)
                mAirLevel.setBackgroundResource(R.drawable.radius_red_bg)
            }
            5 -> {
                mAirLevel.text = resources.getString(R.string.observation_seriously)
                mAirLevel.setBackgroundResource(R.drawable.radius_purple_bg)
            }
            6 -> {
                mAirLevel.text = resources.getString(R.string.observation_serious)
                mAirLevel.setBackgroundResource(R.drawable.radius_deep_purple_bg)
            }
        }
    }

    fun setDayTemp(dayTemp: Int) {
        mTemperature.setTemperatureDay(dayTemp)
    }

    fun setNightTemp(nightTemp: Int) {
        mTemperature.setTemperatureNight(nightTemp)
    }

    fun setDayImg(resId: Int) {
        mDayIcon.setImageResource(resId)
    }

    fun setNightImg(resId: Int) {
        mNightIcon.setImageResource(resId)
    }

    fun setMaxTemp(max: Int) {
        mTemperature.setMaxTemp(max)
    }

    fun setMinTemp(min: Int) {
        mTemperature.setMinTemp(min)
    }

    fun setUnit(unit: String) {
        mTemperature.setTempUnit(unit)
    }
}
