package com.veldeno.compass.weather.widget.daily

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.veldeno.compass.R
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.util.DisplayUtils
import com.veldeno.compass.weather.util.SettingConfig
import com.veldeno.compass.weather.util.WeatherUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The daily forecast: one WeatherItemView per day, side by side, with a line through the days'
 * highs and one through the nights' lows, drawn under the items' points.
 */
class DailyDayWeatherView : LinearLayout {
    /**
     * Told of a tap on a day's item, with the item and the day's index in the list.
     */
    fun interface OnWeatherItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val mItems = ArrayList<WeatherItemView>()
    private var mLineType = LINE_TYPE_STRAIGHT
    private val mDayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mNightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mListener: OnWeatherItemClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
        for (paint in arrayOf(mDayPaint, mNightPaint)) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = DisplayUtils.dp2px(context, 2f).toFloat()
        }
        mDayPaint.color = Color.WHITE
        mNightPaint.color = Color.WHITE
    }

    /**
     * 1 draws the lines as curves; any other type as straight segments.
     */
    fun setLineType(lineType: Int) {
        mLineType = lineType
        invalidate()
    }

    /**
     * The width of both lines, in dp.
     */
    fun setLineWidth(lineWidth: Float) {
        mDayPaint.strokeWidth = DisplayUtils.dp2px(context, lineWidth).toFloat()
        mNightPaint.strokeWidth = mDayPaint.strokeWidth
        invalidate()
    }

    fun setDayAndNightLineColor(dayColor: Int, nightColor: Int) {
        mDayPaint.color = dayColor
        mNightPaint.color = nightColor
        invalidate()
    }

    fun setOnWeatherItemClickListener(listener: OnWeatherItemClickListener?) {
        mListener = listener
    }

    /**
     * Replaces the items with one per day. Each day needs its Temperature (Maximum and Minimum);
     * its wind, icons and air level are shown when present. Speeds are read in the unit setting's
     * system, in which the daily forecast is requested.
     */
    fun setData(dailyForecasts: List<DailyDayWeatherData.DailyDayWeatherDataBean.DailyForecastsBean>?) {
        removeAllViews()
        mItems.clear()
        if (dailyForecasts.isNullOrEmpty()) {
            return
        }
        val isMetric = SettingConfig.getInstance(context).getTemperatureIsMetric()
        val maxTemp = dailyForecasts.maxOf { it.temperature!!.maximum!!.value.toInt() }
        val minTemp = dailyForecasts.minOf { it.temperature!!.minimum!!.value.toInt() }
        val weekFormat = SimpleDateFormat("EEE", Locale.getDefault())
        val dateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
        val itemWidth = DisplayUtils.getScreenW(context) / ITEMS_ON_SCREEN
        for ((position, forecast) in dailyForecasts.withIndex()) {
            val item = WeatherItemView(context)
            val date = Date(forecast.EpochDate * 1000L)
            item.setWeek(weekFormat.format(date))
            item.setDate(dateFormat.format(date))
            val wind = forecast.day?.Wind
            val localized = wind?.Direction?.localized
            if (localized != null) {
                item.setWind(WeatherUtils.getWindOrientation(localized))
            }
            val speed = wind?.Speed
            if (speed != null) {
                item.setWindLevel(WeatherUtils.getWindLevel(isMetric, speed.value).toString())
            }
            val airAndPollen = forecast.AirAndPollen
            if (!airAndPollen.isNullOrEmpty()) {
                item.setAirLevel(airAndPollen[0].CategoryValue)
            }
            item.setDayImg(WeatherUtils.getWeatherIcon(context, forecast.day?.Icon ?: 0))
            item.setNightImg(WeatherUtils.getWeatherIcon(context, forecast.night?.Icon ?: 0))
            val temperature = forecast.temperature!!
            item.setDayTemp(temperature.maximum!!.value.toInt())
            item.setNightTemp(temperature.minimum!!.value.toInt())
            item.setMaxTemp(maxTemp)
            item.setMinTemp(minTemp)
            item.setUnit(temperature.maximum!!.unit ?: "")
            item.setOnClickListener { mListener?.onItemClick(it, position) }
            addView(item, LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT))
            mItems.add(item)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (mItems.size > 1) {
            val dayPoints = ArrayList<PointF>()
            val nightPoints = ArrayList<PointF>()
            for (item in mItems) {
                // getTempX/getTempY are the TemperatureView's place in the item's layout root,
                // which is the item's only child.
                val root = item.getChildAt(0)
                val temperatureView = item.findViewById<TemperatureView>(R.id.daily_item_temperature)!!
                val x = item.left + root.left + item.getTempX() + temperatureView.width / 2f
                val top = (item.top + root.top + item.getTempY()).toFloat()
                dayPoints.add(PointF(x, top + temperatureView.getDayY()))
                nightPoints.add(PointF(x, top + temperatureView.getNightY()))
            }
            canvas.drawPath(linePath(dayPoints), mDayPaint)
            canvas.drawPath(linePath(nightPoints), mNightPaint)
        }
        // The items come after the lines, so their points and labels lie on top.
        super.dispatchDraw(canvas)
    }

    private fun linePath(points: List<PointF>): Path {
        val path = Path()
        path.moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) {
            val pre = points[i - 1]
            val current = points[i]
            if (mLineType == LINE_TYPE_CURVE) {
                val midX = (pre.x + current.x) / 2
                path.cubicTo(midX, pre.y, midX, current.y, current.x, current.y)
            } else {
                path.lineTo(current.x, current.y)
            }
        }
        return path
    }

    companion object {
        private const val LINE_TYPE_STRAIGHT = 0
        const val LINE_TYPE_CURVE = 1

        /**
         * How many days fit across the screen; the rest scroll into view.
         */
        private const val ITEMS_ON_SCREEN = 5
    }
}
