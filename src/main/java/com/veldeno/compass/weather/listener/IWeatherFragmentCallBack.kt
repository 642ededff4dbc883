/*
 * Declares callbacks that pass a weather icon code with a day flag, and a toolbar color.
 */
package com.veldeno.compass.weather.listener

import androidx.annotation.ColorInt

interface IWeatherFragmentCallBack {
    fun weatherViewTypeChange(cityId: String?, weatherIconCode: Int, isDay: Boolean)
    fun setToolbarColor(@ColorInt color: Int)
}
