package com.veldeno.compass.weather.widget.daily

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.veldeno.compass.weather.util.DisplayUtils

/**
 * One day's temperatures in the daily forecast: a point for the day's high and one for the
 * night's low, each placed between the list's max (top) and min (bottom), with its "N°" label.
 */
class TemperatureView : View {
    private var mTemperatureDay = 0
    private var mTemperatureNight = 0
    private var mMaxTemp = 0
    private var mMinTemp = 0
    private var mTempUnit = ""
    private val mRadius = DisplayUtils.dp2px(context, 4f).toFloat()
    private val mGap = DisplayUtils.dp2px(context, 4f).toFloat()
    private val mPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mPointPaint.color = Color.WHITE
        mTextPaint.color = Color.WHITE
        mTextPaint.textAlign = Paint.Align.CENTER
        mTextPaint.textSize = DisplayUtils.sp2px(context, 12f)
    }

    fun setTemperatureDay(temperature: Int) {
        mTemperatureDay = temperature
        update()
    }

    fun setTemperatureNight(temperature: Int) {
        mTemperatureNight = temperature
        update()
    }

    fun setMaxTemp(max: Int) {
        mMaxTemp = max
        update()
    }

    fun setMinTemp(min: Int) {
        mMinTemp = min
        update()
    }

    /**
     * "C" or "F": the labels show only the degrees, the description read out names the unit.
     */
    fun setTempUnit(unit: String) {
        mTempUnit = unit
        update()
    }

    /**
     * How far down from this view's top the day point sits, in px.
     */
    fun getDayY(): Float {
        return getTempY(mTemperatureDay)
    }

    fun getNightY(): Float {
        return getTempY(mTemperatureNight)
    }

    /**
     * The list's max is at the top of the band, its min at the bottom; the band leaves room for a
     * label above the top and below the bottom.
     */
    private fun getTempY(temperature: Int): Float {
        val textHeight = mTextPaint.fontMetrics.descent - mTextPaint.fontMetrics.ascent
        val top = paddingTop + textHeight + mGap + mRadius
        val bottom = height - paddingBottom - textHeight - mGap - mRadius
        if (mMaxTemp <= mMinTemp) {
            return (top + bottom) / 2
        }
        return bottom - (temperature - mMinTemp).toFloat() / (mMaxTemp - mMinTemp) * (bottom - top)
    }

    private fun update() {
        contentDescription = "$mTemperatureDay°$mTempUnit / $mTemperatureNight°$mTempUnit"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        val dayY = getDayY()
        val nightY = getNightY()
        canvas.drawCircle(x, dayY, mRadius, mPointPaint)
        canvas.drawText("$mTemperatureDay°", x, dayY - mRadius - mGap - mTextPaint.fontMetrics.descent, mTextPaint)
        canvas.drawCircle(x, nightY, mRadius, mPointPaint)
        canvas.drawText("$mTemperatureNight°", x, nightY + mRadius + mGap - mTextPaint.fontMetrics.ascent, mTextPaint)
    }
}
