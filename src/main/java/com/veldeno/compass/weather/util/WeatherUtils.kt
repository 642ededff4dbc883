/*
 * Stateless helpers that turn numeric weather data into Android resource IDs, colors, labels and
 * enum values, plus a few random-number and bitmap helpers. Most methods range-check an input
 * number and return the resource or value for the first matching band, without caching anything
 * between calls. The bitmap overload of getWeatherIcon builds on the name-based lookup and decodes
 * the found resource twice. getDownRandFloat draws its uniform value through getRandom.
 */
package com.veldeno.compass.weather.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.veldeno.compass.R
import java.util.Random

/**
 * 天气工具类
 */
object WeatherUtils {

    /**
     * 获取天气状况的图标
     *
     * @param context
     * @param code    天气状况图标代码
     * @return
     */
    fun getWeatherIcon(context: Context, code: Int): Int {
        // Builds the resource name from the code, so code 5 looks up mipmap "weather_icon_5".
        // getIdentifier returns 0 when no such resource exists, so callers get 0 rather than an
        // exception.
        return context.resources.getIdentifier("weather_icon_$code", "mipmap", context.packageName)
    }

    /**
     * 指数类型
     */
    enum class WeatherIndicesType {
        /**
         * 胶囊指数
         */
        CAPSULE,

        /**
         * 飞机玩耍指数
         */
        FLIGHT,

        /**
         * 垂钓指数
         */
        FISHING,

        /**
         * 天文观测指数
         */
        TELESCOPE,

        /**
         * 运动指数
         */
        SPORTS,

        /**
         * 旅游指数
         */
        TRIP
    }

    /**
     * 根据指数类型和指数值获取等级描述的字符串资源
     */
    fun getIndicesLevel(indicesType: WeatherIndicesType, code: Double): Int {
        // Each branch tests its bands in order and returns the first match. For example, CAPSULE
        // with 5.0 gives prone_level_2. Values below 0 or above 10 fall to unknow.
        return when (indicesType) {
            WeatherIndicesType.CAPSULE -> {
                when {
                    0 <= code && code <= 4 -> R.string.prone_level_1
                    4.1 <= code && code <= 6 -> R.string.prone_level_2
                    6.1 <= code && code <= 8 -> R.string.prone_level_3
                    8.1 <= code && code <= 10 -> R.string.prone_level_4
                    else -> R.string.unknow
                }
            }

            // This scale runs downward: the lowest band gives probability_level_5 and the highest
            // gives probability_level_1.
            WeatherIndicesType.FLIGHT -> {
                when {
                    0 <= code && code <= 3 -> R.string.probability_level_5
                    3.1 <= code && code <= 5 -> R.string.probability_level_4
                    5.1 <= code && code <= 7 -> R.string.probability_level_3
                    7.1 <= code && code <= 9 -> R.string.probability_level_2
                    9 <= code && code <= 10 -> R.string.probability_level_1
                    else -> R.string.unknow
                }
            }

            // Three index types share one set of bands, from suitable_level_1 at the bottom to
            // suitable_level_5 at the top.
            WeatherIndicesType.SPORTS, WeatherIndicesType.FISHING, WeatherIndicesType.TELESCOPE -> {
                when {
                    0 <= code && code <= 3 -> R.string.suitable_level_1
                    3.1 <= code && code <= 5 -> R.string.suitable_level_2
                    5.1 <= code && code <= 7 -> R.string.suitable_level_3
                    7.1 <= code && code <= 9 -> R.string.suitable_level_4
                    9 <= code && code <= 10 -> R.string.suitable_level_5
                    else -> R.string.unknow
                }
            }

            // TRIP uses the same strings as SPORTS but different breakpoints at 6 and 7.5, so 6.5
            // gives suitable_level_3 here and suitable_level_3 there only by coincidence of band.
            WeatherIndicesType.TRIP -> {
                when {
                    0 <= code && code <= 3 -> R.string.suitable_level_1
                    3.1 <= code && code <= 6 -> R.string.suitable_level_2
                    6.1 <= code && code <= 7.5 -> R.string.suitable_level_3
                    7.51 <= code && code <= 9 -> R.string.suitable_level_4
                    9.1 <= code && code <= 10 -> R.string.suitable_level_5
                    else -> R.string.unknow
                }
            }
        }
    }

    /**
     * 图标类型
     */
    enum class WeatherViewType {
        /**
         * 不清楚
         */
        DEFAULT,

        /**
         * 晴天
         */
        CLEAR_D,

        /**
         * 晴天夜晚
         */
        CLEAR_N,

        /**
         * 雨天
         */
        RAIN_D,

        /**
         * 雨天夜晚
         */
        RAIN_N,

        /**
         * 雪天
         */
        SNOW_D,

        /**
         * 雪天夜晚
         */
        SNOW_N,

        /**
         * 多云
         */
        CLOUDY_D,

        /**
         * 多云夜晚
         */
        CLOUDY_N,

        /**
         * 阴天
         */
        OVERCAST_D,

        /**
         * 阴天夜晚
         */
        OVERCAST_N,

        /**
         * 雾
         */
        FOG_D,

        /**
         * 雾夜晚
         */
        FOG_N,

        /**
         * 霾
         */
        HAZE_D,

        /**
         * 霾夜晚
         */
        HAZE_N,

        /**
         * 沙尘
         */
        SAND_D,

        /**
         * 沙尘夜晚
         */
        SAND_N,

        /**
         * Wind variants, returned by getWeatherType for code 32.
         */
        WIND_D,

        WIND_N,

        /**
         * Mixed variants, returned by getWeatherType for code 29.
         */
        RAIN_SNOW_D,

        RAIN_SNOW_N,

        /**
         * 未知
         */
        UNKNOWN_D,

        /**
         * 未知夜晚
         */
        UNKNOWN_N
    }

    /**
     * 风向
     */
    fun getWindOrientation(localized: String): String {
        // Keeps at most the first two characters before appending 风, so "东北偏北" becomes "东北风". An
        // empty or one-character string is kept whole.
        return if (localized.length > 1) {
            localized.substring(0, 2) + "风"
        } else {
            localized + "风"
        }
    }

    /**
     * 根据天气状况代码、是否白天来确认最终天气状态
     *
     * @param code  天气状况代码
     * @param isDay 是否白天
     * @return
     */
    fun getWeatherType(code: Int, isDay: Boolean): WeatherViewType {
        // Codes 1–3 always give CLEAR_D and codes 33–34 always give CLEAR_N, whatever isDay says.
        // Any code not listed gives UNKNOWN_D, also regardless of isDay.
        return when (code) {
            1, 2, 3 -> WeatherViewType.CLEAR_D

            4, 6, 7, 35, 36, 38 -> if (isDay) WeatherViewType.CLOUDY_D else WeatherViewType.CLOUDY_N

            5, 37 -> if (isDay) WeatherViewType.HAZE_D else WeatherViewType.HAZE_N

            8 -> if (isDay) WeatherViewType.OVERCAST_D else WeatherViewType.OVERCAST_N

            11 -> if (isDay) WeatherViewType.FOG_D else WeatherViewType.FOG_N

            12, 13, 14, 15, 16, 17, 18, 26, 39, 40, 41, 42 -> if (isDay) WeatherViewType.RAIN_D else WeatherViewType.RAIN_N

            19, 20, 21, 22, 23, 24, 25, 43, 44 -> if (isDay) WeatherViewType.SNOW_D else WeatherViewType.SNOW_N

            29 -> if (isDay) WeatherViewType.RAIN_SNOW_D else WeatherViewType.RAIN_SNOW_N

            32 -> if (isDay) WeatherViewType.WIND_D else WeatherViewType.WIND_N

            33, 34 -> WeatherViewType.CLEAR_N

            else -> WeatherViewType.UNKNOWN_D
        }
    }

    /**
     * 获取0~n范围内任意一个整数，可用于各个监听器的随机状态
     *
     * @param n 最大范围
     * @return 返回总和内的一个随机数
     */
    fun getAnyRandInt(n: Int): Int {
        // Value i gets weight sum − i, so 0 is most likely and n least. For n = 2: sum = 3, part =
        // 6 and rand is in 0..5. The running totals are 3, 5 and 6, so rand 0–2 gives 0, 3–4 gives
        // 1 and 5 gives 2.
        val sum = n + 1
        val part = (sum + 1) * sum / 2
        // The remainder lies strictly between −part and part, so after abs it lands in 0..part−1.
        val rand = Math.abs(Random().nextInt() % part)
        var max = 0
        for (i in 0 until sum) {
            max += sum - i
            if (max > rand)
                return i
        }
        return 0
    }

    /**
     * 从0-max随机出符合跨度算法（跨度越大，出现概率越小）的数字
     *
     * @param max 滤波最大值
     * @return
     */
    fun getDownRandFloat(min: Float, max: Float): Float {
        // Picks a uniform value in [min, total) and walks running sums of max − i, truncated to
        // whole numbers, returning the first i whose sum exceeds it. Example with min = 0 and max
        // = 3: total is 4.5 and the sums are 3 then 5. A draw below 3 gives 0, and any other draw
        // gives 1.
        val total = (min + max) * max / 2
        // getRandom throws IllegalArgumentException if total is below min.
        val rand = getRandom(min, total)
        var sum = 0
        var i = 0
        while (i < max) {
            sum += (max - i).toInt()
            if (sum > rand)
                return i.toFloat()
            i++
        }
        return min
    }

    /**
     * 从min-max范围内取可取得随机数（包含min，不包含max）
     * 此取随机数是浮点型
     * 因此精度较低，不适合整型和穷举用
     * 此取随机数算法不能去除负数部分，请注意
     *
     * @param min 取随机数的最小值
     * @param max 取随机数的最大值
     * @return Float, 目标随机数
     */
    fun getRandom(min: Float, max: Float): Float {
        require(max >= min) { "max should bigger than min!!!!" }
        // Math.random is in [0, 1), so the result covers [min, max) before rounding to Float.
        // Equal bounds give min.
        return (min.toDouble() + Math.random() * (max - min)).toFloat()
    }

    /**
     * 获取空气质量的描述
     *
     * @param context
     * @param observationCode
     * @return
     */
    fun getWeatherObservationText(context: Context, observationCode: Int): String {
        // Bands are 0–50, 51–100, 101–150, 151–200, 201–300 and 301–500. Any value at or below 50,
        // negatives included, counts as good. Values of 501 and above give unknow.
        return if (observationCode <= 50) {
            context.resources.getString(R.string.observation_good)
        } else if (51 <= observationCode && observationCode < 101) {
            context.resources.getString(R.string.observation_fine)
        } else if (101 <= observationCode && observationCode < 151) {
            context.resources.getString(R.string.observation_mild)
        } else if (151 <= observationCode && observationCode < 201) {
            context.resources.getString(R.string.observation_medium)
        } else if (201 <= observationCode && observationCode < 301) {
            context.resources.getString(R.string.observation_seriously)
        } else if (301 <= observationCode && observationCode < 501) {
            context.resources.getString(R.string.observation_serious)
        } else {
            context.resources.getString(R.string.unknow)
        }
    }

    /**
     * 获取空气质量的背景颜色
     *
     * @param context
     * @param observationCode
     * @return
     */
    fun getWeatherObservationColor(context: Context, observationCode: Int): Int {
        // Uses the same bands as getWeatherObservationText, so text and color stay paired. Values
        // of 501 and above give plain white.
        return if (observationCode <= 50) {
            ContextCompat.getColor(context, R.color.great_pollution)
        } else if (51 <= observationCode && observationCode < 101) {
            ContextCompat.getColor(context, R.color.good_pollution)
        } else if (101 <= observationCode && observationCode < 151) {
            ContextCompat.getColor(context, R.color.mild_pollution)
        } else if (151 <= observationCode && observationCode < 201) {
            ContextCompat.getColor(context, R.color.moderate_pollution)
        } else if (201 <= observationCode && observationCode < 301) {
            ContextCompat.getColor(context, R.color.severe_pollution)
        } else if (301 <= observationCode && observationCode < 501) {
            ContextCompat.getColor(context, R.color.serious_pollution)
        } else {
            Color.WHITE
        }
    }

    /**
     * 按请求的宽高采样解码天气图标
     */
    fun getWeatherIcon(context: Context, weatherIconCode: Int, requestW: Float, requestH: Float): Bitmap {
        val resId = getWeatherIcon(context, weatherIconCode)
        val options = BitmapFactory.Options()
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, resId, options)

        val width = options.outWidth
        val height = options.outHeight
        options.inSampleSize = 1

        if (width > requestW || height > requestH) {
            // Takes the larger rounded ratio so both sides fit the request. Example: a 200×100
            // icon into 64×64 gives round(3.125) = 3 and round(1.5625) = 2, so 3 is used.
            // BitmapFactory rounds a non-power-of-two sample size down to a power of two.
            options.inSampleSize = Math.max(Math.round(width / requestW), Math.round(height / requestH))
        }
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeResource(context.resources, resId, options)
    }

    /**
     * 将百分比的透明度和颜色值转成标准的ARGB颜色
     *
     * @param percent
     * @param originalColor
     * @return
     */
    fun convertAlphaColor(percent: Float, originalColor: Int): Int {
        val convertedAlpha = (percent * 255).toInt()
        // Kotlin infix calls apply left to right, giving ((alpha and 0xff) shl 24) or rgb. For
        // example, 0.5 and 0xFF112233 give 127 = 0x7F and the result 0x7F112233. The mask keeps
        // only the low 8 bits, so percents outside 0..1 wrap rather than clamp. fixAlpha clamps
        // them first.
        return convertedAlpha and 0xff shl 24 or (originalColor and 0X00FFFFFF)
    }

    /**
     * 检验透明度
     *
     * @param alpha
     * @return
     */
    fun fixAlpha(alpha: Float): Float {
        // Clamps to the closed range 0..1, for example 1.3 to 1.0 and −0.2 to 0.0.
        return if (alpha > 1.0f) 1.0f else if (alpha < 0.0f) 0.0f else alpha
    }

    /**
     * 获取空气质量的背景
     *
     * @param observationCode
     * @return
     */
    fun getWeatherObservationBackground(observationCode: Int): Int {
        // Uses the same upper bands as the text and color helpers, but exactly 50 and values from
        // 501 up reach the else branch, which also returns the green background.
        return if (observationCode < 50) {
            R.drawable.radius_green_bg
        } else if (51 <= observationCode && observationCode < 101) {
            R.drawable.radius_yellow_bg
        } else if (101 <= observationCode && observationCode < 151) {
            R.drawable.radius_orange_bg
        } else if (151 <= observationCode && observationCode < 201) {
            R.drawable.radius_red_bg
        } else if (201 <= observationCode && observationCode < 301) {
            R.drawable.radius_purple_bg
        } else if (301 <= observationCode && observationCode < 501) {
            R.drawable.radius_deep_purple_bg
        } else {
            R.drawable.radius_green_bg
        }
    }

    /**
     * 根据风速获取风级
     */
    fun getWindLevel(isMetric: Boolean, speed: Double): Int {

        // 如果是英制，转换为公制进行风级比较
        val dest = (if (isMetric) speed else speed * 1.6).toInt()

        // Thresholds are in km/h after conversion, and the fractional part is dropped first. For
        // example, 10 imperial units become 16.0, then 16, which gives level 3. Speeds of 118 and
        // above give 12.
        return when {

            0 <= dest && dest < 6 -> 1
            6 <= dest && dest < 12 -> 2
            12 <= dest && dest < 20 -> 3
            20 <= dest && dest < 29 -> 4
            29 <= dest && dest < 39 -> 5
            39 <= dest && dest < 50 -> 6
            50 <= dest && dest < 62 -> 7
            62 <= dest && dest < 75 -> 8
            75 <= dest && dest < 89 -> 9
            89 <= dest && dest < 103 -> 10
            103 <= dest && dest < 118 -> 11
            else -> 12
        }
    }
}
