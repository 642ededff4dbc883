package com.veldeno.compass.weather.contract

import com.veldeno.compass.weather.base.BasePresenter
import com.veldeno.compass.weather.base.IBaseModel
import com.veldeno.compass.weather.base.IBaseView
import com.veldeno.compass.weather.bean.CurrentWeatherData
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.bean.HourWeatherData
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.bean.WeatherIndices
import com.veldeno.compass.weather.util.WeatherUtils

interface WeatherContract {
    /**
     * Cache keyed by location Id. Each getter returns null when nothing is stored, and initDb must
     * run before any get or save.
     */
    interface IWeatherModel : IBaseModel {
        //获取指定location Id 的实况天气数据
        fun getWeather(cityId: String): CurrentWeatherData?

        //保存指定location Id 的实况天气数据
        fun saveWeather(cityId: String, weatherData: CurrentWeatherData)

        //获取指定location Id 的逐时预报天气数据
        fun getHourWeather(cityId: String): HourWeatherData?

        //保存指定location Id 的逐时预报天气数据
        fun saveHourWeather(cityId: String, hourWeatherData: HourWeatherData)

        //获取指定location Id 的逐日预报天气数据
        fun getDailyDayWeather(cityId: String): DailyDayWeatherData?

        //保存指定location Id 的逐日预报天气数据
        fun saveDailyDayWeather(cityId: String, dailyWeatherData: DailyDayWeatherData)

        //获取指定location Id 的环境质量数据
        fun getObservation(cityId: String): ObservationData?

        //保存指定location Id 的环境质量数据
        fun saveObservation(cityId: String, observationData: ObservationData)
    }

    interface IWeatherView : IBaseView {
        fun updateWeather(needRefresh: Boolean)
        fun getCurrentWeatherSuccess(currentWeather: CurrentWeatherData.CurrentWeatherDataBean)
        /**
         * The hours in order; neither the list nor its items are null.
         */
        fun getHourWeatherSuccess(hourWeather: List<HourWeatherData.HourWeatherDataBean>)
        fun getDailyDayWeatherSuccess(dailyWeather: DailyDayWeatherData.DailyDayWeatherDataBean)
        fun getObservationSuccess(observationData: ObservationData.ObservationDataBean)
        /**
         * indicesType names the index group the list belongs to, so one callback serves several
         * requests.
         */
        fun getIndicesDailySuccess(indicesDaily: List<WeatherIndices.WeatherIndicesBean>, indicesType: WeatherUtils.WeatherIndicesType)
    }

    /**
     * Every request takes needRefresh except getIndicesDaily, which has no get or save pair in
     * IWeatherModel.
     */
    abstract class WeatherPresenter : BasePresenter<IWeatherView>() {
        //获取指定location Id 的实况天气数据
        abstract fun getCurrentWeather(cityId: String, needRefresh: Boolean)

        //获取指定location Id 的逐时预报天气数据
        abstract fun getHourWeather(cityId: String, needRefresh: Boolean)

        //获取指定location Id 的逐日预报天气数据
        abstract fun getDailyDayWeather(cityId: String, needRefresh: Boolean)

        //获取指定location Id 的环境质量数据
        abstract fun getObservations(cityId: String, needRefresh: Boolean)

        //获取指定location Id 的生活指数数据
        abstract fun getIndicesDaily(cityId: String, indicesType: WeatherUtils.WeatherIndicesType)
    }
}
