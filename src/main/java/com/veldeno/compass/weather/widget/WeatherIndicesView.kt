/*
 * Shows daily activity indices as short level labels, one label per activity type. initViews binds
 * six image views and six text views by id and must run before setText, whose lateinit fields are
 * unset until then. Each setText call turns one bean's value into a string resource through
 * WeatherUtils.getIndicesLevel and writes it to the single label that matches the given type. A
 * caller therefore fills the whole view with one call per type.
 */
package com.veldeno.compass.weather.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldeno.compass.R
import com.veldeno.compass.weather.bean.WeatherIndices
import com.veldeno.compass.weather.util.WeatherUtils

class WeatherIndicesView : ConstraintLayout {
    private lateinit var mCapsuleImg: ImageView
    private lateinit var mFishingImg: ImageView
    private lateinit var mFlightImg: ImageView
    private lateinit var mSportImg: ImageView
    private lateinit var mTelescopeImg: ImageView
    private lateinit var mTripImg: ImageView
    private lateinit var mCapsuleText: TextView
    private lateinit var mFishingText: TextView
    private lateinit var mFlightText: TextView
    private lateinit var mSportText: TextView
    private lateinit var mTelescopeText: TextView
    private lateinit var mTripText: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initViews() {
        mCapsuleImg = findViewById(R.id.capsule_img)
        mFishingImg = findViewById(R.id.fishing_img)
        mFlightImg = findViewById(R.id.flight_img)
        mSportImg = findViewById(R.id.sport_img)
        mTelescopeImg = findViewById(R.id.telescope_img)
        mTripImg = findViewById(R.id.trip_img)
        mCapsuleText = findViewById(R.id.capsule_text)
        mFishingText = findViewById(R.id.fishing_text)
        mFlightText = findViewById(R.id.flight_text)
        mSportText = findViewById(R.id.sport_text)
        mTelescopeText = findViewById(R.id.telescope_text)
        mTripText = findViewById(R.id.trip_text)
    }

    /**
     * getIndicesLevel takes both the type and the bean's value, so the same value can map to
     * different wording for different activities. Its result is passed to getString, which throws
     * if that id is not a string resource. No other field of the bean is read.
     */
    fun setText(indicesDaily: WeatherIndices.WeatherIndicesBean, indicesType: WeatherUtils.WeatherIndicesType) {
        // Each branch writes only its own label and leaves the other five unchanged. Any type not
        // listed falls to the empty else branch and changes nothing.
        when (indicesType) {
            WeatherUtils.WeatherIndicesType.CAPSULE -> mCapsuleText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            WeatherUtils.WeatherIndicesType.FLIGHT -> mFlightText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            WeatherUtils.WeatherIndicesType.FISHING -> mFishingText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            WeatherUtils.WeatherIndicesType.TELESCOPE -> mTelescopeText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            WeatherUtils.WeatherIndicesType.SPORTS -> mSportText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            WeatherUtils.WeatherIndicesType.TRIP -> mTripText.text = context.resources.getString(WeatherUtils.getIndicesLevel(indicesType, indicesDaily.value))
            else -> {}
        }
    }
}
