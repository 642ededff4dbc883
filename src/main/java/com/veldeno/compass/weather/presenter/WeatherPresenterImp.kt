/*
 * Serves weather data to a view reached through mViewRef, using WeatherModelImp as a local cache
 * and the RetrofitRequest singleton for network calls. Current, hourly, daily and observation
 * fetches share one path: with needRefresh false, cached data goes to the view first, and a
 * request follows only when TimeUtil reports the cached timestamp stale. A response whose body
 * statusCode is 200 is saved and then delivered. Other statuses and transport failures go through
 * postErrorUm. Indices skip the cache entirely, and initDb must run before any fetch so that the
 * model database and base URL are set.
 */
package com.veldeno.compass.weather.presenter

import android.util.Log

import com.zenvivel.umlibrary.UMPostUtils
import com.veldeno.compass.weather.api.ResultCallBack
import com.veldeno.compass.weather.api.RetrofitRequest
import com.veldeno.compass.weather.bean.CurrentWeatherData
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.bean.HourWeatherData
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.bean.WeatherIndices
import com.veldeno.compass.weather.contract.WeatherContract
import com.veldeno.compass.weather.model.WeatherModelImp
import com.veldeno.compass.weather.util.HttpPostRequestUtil
import com.veldeno.compass.weather.util.SettingConfig
import com.veldeno.compass.weather.util.TimeUtil
import com.veldeno.compass.weather.util.WeatherUtils

import java.util.HashMap

class WeatherPresenterImp : WeatherContract.WeatherPresenter() {
    /**
     * Owned by this presenter; every cached fetch reads from and writes to the model through this
     * field.
     */
    private val mModel = WeatherModelImp()

    override fun initDb() {
        // Both calls dereference the view with !!, so initDb throws if the view has already been
        // released. The literal URL is only the argument handed to getWeatherBaseUrl.
        mModel.initDb(mViewRef!!.get()!!.getContext())
        RetrofitRequest.getInstance().setApiBaseUrl(SettingConfig.getInstance(mViewRef!!.get()!!.getContext()!!)
                .getWeatherBaseUrl("https://api.weather.example/WeatherService/"))
    }

    /**
     * With needRefresh true, the cache is never read. With needRefresh false and stale cached
     * data, the view receives two success callbacks: first the cached data, then the network
     * result.
     */
    override fun getCurrentWeather(cityId: String, needRefresh: Boolean) {
        if (!needRefresh) {
            val currentWeatherDb = mModel.getWeather(cityId)
            if (null != currentWeatherDb) {
                // Only the first element of the cached data is shown. A null data field throws
                // here.
                mViewRef!!.get()!!.getCurrentWeatherSuccess(currentWeatherDb.data!![0])
                // Fresh cache: return with no request. Stale cache: fall through to the network
                // call below.
                if (!TimeUtil.needRefresh(currentWeatherDb.timeStamp)) {
                    return
                }
            }
        }
        Log.e("weather_do", "刷新当前")
        RetrofitRequest.getInstance().sendPostMapRequest("CurrentConditions?",
                HttpPostRequestUtil.getCurrentWeather(cityId),
                object : ResultCallBack<CurrentWeatherData>() {
                    override fun onSuccess(t: CurrentWeatherData) {
                        // statusCode comes from the response body, so a delivered body can still
                        // mean an error. Transport errors arrive in onFailure instead.
                        if (t.statusCode == 200) {
                            //save db
                            mModel.saveWeather(cityId, t)
                            mViewRef?.get()?.getCurrentWeatherSuccess(t.data!![0])
                        } else {
                            // Of the four cached fetches, this one alone also shows an error
                            // message on a non-200 status.
                            postErrorUm(t.statusCode, "city:" + cityId + "-WeatherPresenter-CurrentWeather:" + t.errorMsg)
                            mViewRef?.get()?.showError("服务器繁忙")
                        }
                    }

                    override fun onSuccessJson(json: String) {}

                    // This handler checks for a released view before showing the error, as the
                    // success path does.
                    override fun onFailure(code: Int, msg: String) {
                        // The raw message is reported without the city prefix that the other
                        // handlers add.
                        postErrorUm(code, msg)
                        mViewRef?.get()?.showError("服务器繁忙")
                    }

                    override fun onReadyResult() {}
                })
    }

    override fun getHourWeather(cityId: String, needRefresh: Boolean) {
        if (!needRefresh) {
            val hourWeatherDb = mModel.getHourWeather(cityId)
            if (null != hourWeatherDb) {
                // Cached hourly data is read by cityId alone, whatever the current temperature
                // setting.
                mViewRef!!.get()!!.getHourWeatherSuccess(hourWeatherDb.getData()!!)
                if (!TimeUtil.needRefresh(hourWeatherDb.timeStamp)) {
                    return
                }
            }
        }
        Log.e("weather_do", "刷新小时")
        RetrofitRequest.getInstance().sendPostMapRequest("ForecastsHourly?",
                HttpPostRequestUtil.get24HourWeather(cityId, SettingConfig.getInstance(mViewRef!!.get()!!.getContext()!!).getTemperatureIsMetric()),
                object : ResultCallBack<HourWeatherData>() {
                    override fun onSuccess(t: HourWeatherData) {
                        if (t.statusCode == 200) {
                            //save db
                            mModel.saveHourWeather(cityId, t)
                            mViewRef?.get()?.getHourWeatherSuccess(t.getData()!!)
                        } else {
                            // Hourly errors are only logged and reported; the view gets no error
                            // callback, so cached data already on screen stays unchanged.
                            postErrorUm(t.statusCode, "city:" + cityId + "-WeatherPresenter-Hour:" + t.errorMsg)
                        }
                    }

                    override fun onSuccessJson(json: String) {

                    }

                    override fun onFailure(code: Int, msg: String) {
                        // Failures carry the city and section label so that reports can tell the
                        // fetches apart.
                        postErrorUm(code, "city:" + cityId + "-WeatherPresenter-Hour:" + msg)
                    }

                    override fun onReadyResult() {

                    }
                })
    }

    /**
     * Follows the same cache-then-refresh order as getHourWeather, using the daily-forecast
     * request and the metric setting.
     */
    override fun getDailyDayWeather(cityId: String, needRefresh: Boolean) {
        if (!needRefresh) {
            val dailyDayWeatherDb = mModel.getDailyDayWeather(cityId)
            if (null != dailyDayWeatherDb) {
                // Cached daily data is delivered without checking whether it holds any elements.
                mViewRef!!.get()!!.getDailyDayWeatherSuccess(dailyDayWeatherDb.data!!)
                if (!TimeUtil.needRefresh(dailyDayWeatherDb.timeStamp)) {
                    return
                }
            }
        }

        Log.e("weather_do", "刷新10日")
        RetrofitRequest.getInstance().sendPostMapRequest("ForecastsDaily?",
                HttpPostRequestUtil.get10DayWeather(cityId, SettingConfig.getInstance(mViewRef!!.get()!!.getContext()!!).getTemperatureIsMetric()),
                object : ResultCallBack<DailyDayWeatherData>() {
                    override fun onSuccess(t: DailyDayWeatherData) {
                        if (t.statusCode == 200) {
                            //save db
                            mModel.saveDailyDayWeather(cityId, t)
                            mViewRef?.get()?.getDailyDayWeatherSuccess(t.data!!)
                        } else {
                            // Like the hourly path, this reports the error without notifying the
                            // view.
                            postErrorUm(t.statusCode, "city:" + cityId + "-WeatherPresenter-DailyDay:" + t.errorMsg)
                        }
                    }

                    override fun onSuccessJson(json: String) {

                    }

                    override fun onFailure(code: Int, msg: String) {
                        postErrorUm(code, "city:" + cityId + "-WeatherPresenter-DailyDay:" + msg)
                    }

                    override fun onReadyResult() {

                    }
                })
    }

    /**
     * Follows the same cache-then-refresh order, using the observations request, which takes no
     * unit setting.
     */
    override fun getObservations(cityId: String, needRefresh: Boolean) {
        if (!needRefresh) {
            val observationDb = mModel.getObservation(cityId)
            if (null != observationDb) {
                mViewRef!!.get()!!.getObservationSuccess(observationDb.getData()!!)
                if (!TimeUtil.needRefresh(observationDb.timeStamp)) {
                    return
                }
            }
        }

        Log.e("weather_do", "刷新空气")
        RetrofitRequest.getInstance().sendPostMapRequest("Observations?",
                HttpPostRequestUtil.observations(cityId),
                object : ResultCallBack<ObservationData>() {
                    override fun onSuccess(t: ObservationData) {
                        if (t.statusCode == 200) {
                            //save db
                            mModel.saveObservation(cityId, t)
                            // Null data in a 200 response throws here, after the response has
                            // already been saved.
                            mViewRef?.get()?.getObservationSuccess(t.getData()!!)
                        } else {
                            postErrorUm(t.statusCode, "city:" + cityId + "-WeatherPresenter-Observations:" + t.errorMsg)
                        }
                    }

                    override fun onSuccessJson(json: String) {

                    }

                    override fun onFailure(code: Int, msg: String) {
                        postErrorUm(code, "city:" + cityId + "-WeatherPresenter-Observations:" + msg)
                    }

                    override fun onReadyResult() {

                    }
                })
    }

    /**
     * Takes no needRefresh flag and uses no cache, so each call sends a request. indicesType is
     * passed back to the view so it can tell which index the result belongs to.
     */
    override fun getIndicesDaily(cityId: String, indicesType: WeatherUtils.WeatherIndicesType) {
        Log.e("weather_do", "刷新指数")
        RetrofitRequest.getInstance().sendPostMapRequest("IndicesDailyByDay?",
                HttpPostRequestUtil.indicesDaily(cityId, indicesType),
                object : ResultCallBack<WeatherIndices>() {
                    override fun onSuccess(t: WeatherIndices) {
                        if (t.statusCode == 200) {
                            // Nothing is saved for indices; a later call fetches again.
                            mViewRef?.get()?.getIndicesDailySuccess(t.data!!, indicesType)
                        } else {
                            postErrorUm(t.statusCode, "city:" + cityId + "-WeatherPresenter-IndicesDaily:" + t.errorMsg)
                        }
                    }

                    override fun onSuccessJson(json: String) {

                    }

                    override fun onFailure(code: Int, msg: String) {
                        postErrorUm(code, "city:" + cityId + "-WeatherPresenter-IndicesDaily:" + msg)
                    }

                    override fun onReadyResult() {

                    }
                })
    }

    /**
     * Does nothing once the view is gone, because sending the analytics event needs its context.
     */
    private fun postErrorUm(errorCode: Int, msg: String) {
        if (mViewRef?.get() != null) {
            Log.e("weather_do", msg)
            val map = HashMap<String, String>()
            // For example, code 500 with message "x" yields the single map entry error =
            // "code:500-x", sent under the event "service_busy_no_data".
            map["error"] = "code:$errorCode-$msg"
            UMPostUtils.onEventMap(mViewRef?.get()!!.getContext(), "service_busy_no_data", map)
        }
    }
}
