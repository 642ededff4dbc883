/*
 * Shows the weather for one city, plus two ad slots and a download icon, using a presenter that
 * reports results back through the view contract's success methods. The city id comes from the
 * fragment arguments set in create, or from a later OnReciveEvent. initViews binds the views and
 * initData wires the listeners before updateWeather fires the presenter requests. Each success
 * callback fills its own view, and the indices requests are chained one type after another. Bus
 * subscriptions are made in onAttach and unregistered in onDestroy. Scroll offset and the last
 * current weather are kept so onResume can push toolbar colour and weather icon back to the host
 * callback.
 */
package com.veldeno.compass.weather

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import api.express.Express_API_TT

import com.blankj.rxbus.RxBus
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.google.android.material.snackbar.Snackbar
import com.veldeno.compass.ADVConstant
import com.veldeno.compass.R
import com.veldeno.compass.blankj.BusProvider
import com.veldeno.compass.constant.Constants
import com.veldeno.compass.pay.VIPMessageEvent
import com.veldeno.compass.weather.base.BaseMvpFragment
import com.veldeno.compass.weather.bean.CurrentWeatherData
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.bean.HourWeatherData
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.bean.WeatherIndices
import com.veldeno.compass.weather.contract.WeatherContract
import com.veldeno.compass.weather.event.OnChangeFargEvent
import com.veldeno.compass.weather.event.OnReciveEvent
import com.veldeno.compass.weather.listener.IWeatherFragmentCallBack
import com.veldeno.compass.weather.presenter.WeatherPresenterImp
import com.veldeno.compass.weather.util.DialogUtil
import com.veldeno.compass.weather.util.DisplayUtils
import com.veldeno.compass.weather.util.WeatherUtils
import com.veldeno.compass.weather.widget.WeatherDetailView
import com.veldeno.compass.weather.widget.WeatherHeadView
import com.veldeno.compass.weather.widget.WeatherIndicesView
import com.veldeno.compass.weather.widget.daily.DailyDayWeatherView
import com.veldeno.compass.weather.widget.hour.HourView
import com.veldeno.compass.weather.widget.hour.IndexHorizontalScrollView

/**
 * Acts as the IWeatherView of the contract; the base class creates mPresenter through
 * initPresenter and calls initViews and initData, in that order as the code here requires.
 */
class WeatherFragment : BaseMvpFragment<WeatherPresenterImp>(), WeatherContract.IWeatherView {
    /**
     * Every use checks for null, so while no callback is set, toolbar-colour and weather-icon
     * updates are skipped.
     */
    private var weatherCallBack: IWeatherFragmentCallBack? = null
    /**
     * Stays empty until initData reads the argument or an OnReciveEvent replaces it, and every
     * presenter request sends whatever value it holds at that moment.
     */
    private var cityId = ""
    /**
     * Ad containers looked up in initViews and dereferenced with !!, so every ad call needs
     * initViews to have run first.
     */
    private var mTTViewOne: View? = null
    private var mTTViewTwo: View? = null
    private lateinit var mHeadView: WeatherHeadView
    private lateinit var mDetailView: WeatherDetailView
    private lateinit var mHourView: HourView
    private lateinit var mHourScrollView: IndexHorizontalScrollView
    private lateinit var mScrollView: NestedScrollView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mIndicesView: WeatherIndicesView
    private lateinit var mDailyView: DailyDayWeatherView
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * Kept so getDailyDayWeatherSuccess can pick day or night rain chance and onResume can repeat
     * the icon change; if daily data arrives before this is set, the rain number is left
     * unchanged.
     */
    private var mCurrentWeatherData: CurrentWeatherData.CurrentWeatherDataBean? = null
    /**
     * Can be null; setTT then hides the container instead of loading.
     */
    private val tt: Express_API_TT? = Express_API_TT.getInstance()
    /**
     * Holds the last scroll offset that was within the header height, so onResume can recompute
     * the same toolbar colour.
     */
    private var mScrollY = 0

    override val contentViewId: Int get() {
        return R.layout.weather_fragment
    }
    /**
     * Subscribes to the bus here, before any view exists, so the handlers below depend on
     * initViews having run before an event arrives.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        UMPostUtils.onEvent(context, "weather_create")
        initBusProvider()
    }

    fun initBusProvider() {
        BusProvider.getBus().register(this)
        BusProvider.getBus().subscribe(this,
                object : RxBus.Callback<OnReciveEvent>() {
                    override fun onEvent(onReciveEvent: OnReciveEvent) {
                        // Switching city reloads every section from the presenter without forcing
                        // a refresh, then stops the spinner.
                        cityId = onReciveEvent.cityId
                        title!!.text = onReciveEvent.location
                        updateWeather(false)

                        mSwipeRefreshLayout.isRefreshing = false
                    }
                })
        BusProvider.getBus().subscribe(this, object : RxBus.Callback<VIPMessageEvent>() {
            override fun onEvent(messageEvent: VIPMessageEvent) {
                // Only hides the ad slots when VIP turns on; a later non-VIP event does not show
                // them again.
                Constants.isVip = messageEvent.isVIP
                if (Constants.isVip) {
                    mTTViewOne!!.visibility = View.GONE
                    mTTViewTwo!!.visibility = View.GONE
                }
            }
        })
        BusProvider.getBus().subscribe(this, object : RxBus.Callback<OnChangeFargEvent>() {
            override fun onEvent(onChangeFargEvent: OnChangeFargEvent) {
                Log.e("WeatherLog","OnChangeFargEvent")
                // Ads reload only for non-VIP users with the feed enabled, while the download icon
                // follows the feed flag whatever the VIP state.
                if (!Constants.isVip) {
                    if (ADVConstant.getAdFeedOpen(requireContext())) {
                        setTT(mTTViewOne!!, "YOUR_TT_FEED_ID_ONE", 0)
                        setTT(mTTViewTwo!!, "YOUR_TT_FEED_ID_TWO", 1)
                    }
                }
                if (ADVConstant.getAdFeedOpen(requireContext())) {
                    weatherTxt!!.visibility = View.VISIBLE
                } else {
                    weatherTxt!!.visibility = View.GONE
                }
            }
        })
    }

    var title: TextView? = null
    var weatherTxt: ImageView? = null
    override fun initViews() {
        mSwipeRefreshLayout = mContentView!!.findViewById(R.id.weather_refresh)
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white)
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.GREEN)
        mScrollView = mContentView!!.findViewById(R.id.nested_scrollView)
        title = mContentView!!.findViewById(R.id.weather_title)
        weatherTxt = mContentView!!.findViewById(R.id.weather_click)
        mHeadView = mContentView!!.findViewById(R.id.weather_head_view)
        mHeadView.initViews()
        mDetailView = mContentView!!.findViewById(R.id.weather_details_view)
        mDetailView.initViews()
        mTTViewOne = mContentView!!.findViewById(R.id.tt_item_one)
        mTTViewTwo = mContentView!!.findViewById(R.id.tt_item_two)
        mHourScrollView = mContentView!!.findViewById(R.id.hour_weather_scroll)
        mHourView = mContentView!!.findViewById(R.id.hour_view)
        mDailyView = mContentView!!.findViewById(R.id.daily_weather_view)
        mIndicesView = mContentView!!.findViewById(R.id.weather_indices_view)
        mIndicesView.initViews()
        // Tapping the icon opens the download dialog from DialogUtil.
        weatherTxt?.setOnClickListener { DialogUtil.showDownload(context) }

    }

    /**
     * Listeners are set before the first load, and initDb runs before updateWeather so the
     * presenter's database is ready for the first requests.
     */
    override fun initData() {
        broadcastManager = LocalBroadcastManager.getInstance(
                mContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("weather_metric_action")

        mScrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY <= mHeadView.height) {
                mScrollY = scrollY
                if (weatherCallBack != null) {
                    weatherCallBack!!.setToolbarColor(
                            DisplayUtils.getColorForScrollY(mHeadView.height,
                                    scrollY))
                }
            }
        }
        mSwipeRefreshLayout.setOnRefreshListener {
            updateWeather(true)
            UMPostUtils.onEvent(context, "weather_refresh")
            Log.e("WeatherLog","setOnRefreshListener")
        }
        // Defaults to an empty id when the argument is absent.
        cityId = requireArguments().getString("city_id", "")
        mPresenter.initDb()
        updateWeather(false)
    }

    override fun initPresenter(): WeatherPresenterImp {
        return WeatherPresenterImp()
    }

    /**
     * Shows the spinner only when needRefresh is true and issues five requests; only the first
     * indices type is asked for here, the rest are chained from getIndicesDailySuccess, and that
     * request takes no refresh flag.
     */
    override fun updateWeather(needRefresh: Boolean) {
        mSwipeRefreshLayout.isRefreshing = needRefresh
        mPresenter.getCurrentWeather(cityId, needRefresh)
        mPresenter.getHourWeather(cityId, needRefresh)
        mPresenter.getDailyDayWeather(cityId, needRefresh)
        mPresenter.getObservations(cityId, needRefresh)
        mPresenter.getIndicesDaily(cityId,
                WeatherUtils.WeatherIndicesType.CAPSULE)
    }

    /**
     * The !! reads throw if the bean lacks temperature, text, wind or apparent temperature. For
     * VIP users the method returns before touching ads or the download icon.
     */
    override fun getCurrentWeatherSuccess(currentWeather: CurrentWeatherData.CurrentWeatherDataBean) {
        mCurrentWeatherData = currentWeather
        if (weatherCallBack != null) {
            weatherCallBack!!.weatherViewTypeChange(cityId,
                    currentWeather.weatherIcon, currentWeather.isDayTime)
        }
        mHeadView.setCurrentDegrees(currentWeather.temperature!!)
        mHeadView.setWeatherText(currentWeather.weatherText!!)
        mDetailView.setWind(currentWeather.wind!!)
        mDetailView.setHumidity(currentWeather.relativeHumidity.toString())
        mDetailView.setSensation(currentWeather.apparentTemperature!!)
        if (Constants.isVip) {
            return
        }
        if (ADVConstant.getAdFeedOpen(requireContext())) {
            setTT(mTTViewOne!!, "YOUR_TT_FEED_ID_ONE", 0)
            setTT(mTTViewTwo!!, "YOUR_TT_FEED_ID_TWO", 1)
        }
        if (ADVConstant.getAdFeedOpen(requireContext())) {
            weatherTxt!!.visibility = View.VISIBLE
        } else {
            weatherTxt!!.visibility = View.GONE
        }
        // Besides showError, this is the only place in this fragment that stops the spinner after
        // a pull to refresh.
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Hooks the hour view to its horizontal scroller before the data is set.
     */
    override fun getHourWeatherSuccess(hourWeather: List<HourWeatherData.HourWeatherDataBean>) {
        mHourScrollView.setToday24HourView(mHourView)
        mHourView.setData(hourWeather)
    }

    override fun getObservationSuccess(observationData: ObservationData.ObservationDataBean) {
        mHeadView.setObservationData(observationData)
    }

    override fun getIndicesDailySuccess(indicesDaily: List<WeatherIndices.WeatherIndicesBean>,
                                        indicesType: WeatherUtils.WeatherIndicesType) {
        // An empty list leaves this index as it is; the next type is still requested.
        if (indicesDaily.isNotEmpty()) mIndicesView.setText(indicesDaily[0], indicesType)
        // Request the next indices type in sequence until TRIP is loaded
        when (indicesType) {
            WeatherUtils.WeatherIndicesType.CAPSULE -> mPresenter.getIndicesDaily(cityId,
                    WeatherUtils.WeatherIndicesType.FLIGHT)
            WeatherUtils.WeatherIndicesType.FLIGHT -> mPresenter.getIndicesDaily(cityId,
                    WeatherUtils.WeatherIndicesType.FISHING)
            WeatherUtils.WeatherIndicesType.FISHING -> mPresenter.getIndicesDaily(cityId,
                    WeatherUtils.WeatherIndicesType.TELESCOPE)
            WeatherUtils.WeatherIndicesType.TELESCOPE -> mPresenter.getIndicesDaily(cityId,
                    WeatherUtils.WeatherIndicesType.SPORTS)
            WeatherUtils.WeatherIndicesType.SPORTS -> mPresenter.getIndicesDaily(cityId, WeatherUtils.WeatherIndicesType.TRIP)
            else -> {
            }
        }
    }

    /**
     * Takes forecasts[0] as today, so an empty or null forecast list throws here.
     */
    override fun getDailyDayWeatherSuccess(
            dailyWeather: DailyDayWeatherData.DailyDayWeatherDataBean) {
        val forecasts = dailyWeather.dailyForecasts!!
        val tempDay = forecasts[0].temperature!!.maximum!!
        val tempNight = forecasts[0].temperature!!.minimum!!
        mHeadView.setToDayDegrees(tempDay, tempNight)
        mDetailView.setSunTime(forecasts[0].sun!!)
        // Picks the day or night precipitation probability by the stored isDayTime; without
        // current weather yet, the rain number is not updated.
        if (mCurrentWeatherData != null) {
            if (mCurrentWeatherData!!.isDayTime) {
                mDetailView.setRainNum(
                        forecasts[0].day!!.precipitationProbability.toString())
            } else {
                mDetailView.setRainNum(
                        forecasts[0].night!!.precipitationProbability.toString())
            }
        }
        // Curve style, width and day/night colours are set on every success, before setData.
        mDailyView.setLineType(DailyDayWeatherView.LINE_TYPE_CURVE)
        mDailyView.setLineWidth(3f)
        mDailyView.setDayAndNightLineColor(Color.parseColor(
                "#FFA300"), Color.parseColor("#95C7DF"))
        // The item click listener does nothing.
        mDailyView.setOnWeatherItemClickListener { view, position -> }
        mDailyView.setData(dailyWeather.dailyForecasts)
    }

    /**
     * The error text is not shown; the user sees the generic weather_error string and the spinner
     * stops.
     */
    override fun showError(error: String) {
        mSwipeRefreshLayout.isRefreshing = false
        Snackbar.make(mHeadView,
                resources.getText(R.string.weather_error),
                Snackbar.LENGTH_SHORT).show()
        Log.e("WeatherLog","showError")
    }

    /**
     * Messages are only logged.
     */
    override fun showMessage(message: String) {
        Log.e("WeatherLog","showMessage: $message")
    }

    /**
     * Loads an express ad into the tt_item layout inside the given container, passing whether the
     * Umeng channel equals "huawei" (ignoring case). index 0 reports listvideo1 events and any
     * other index reports listvideo2. The container becomes visible on load and is hidden on load
     * error, render failure or a null tt.
     */
    private fun setTT(TTExpressLayout: View, id: String, index: Int) {
        val TTExpress = TTExpressLayout.findViewById<RelativeLayout>(R.id.tt_item)!!
        if (tt != null) {
            tt.LoadTTExpress(requireActivity(), id, 340, 0,
                    false,
                    PackageUtils.getUmengChannel(
                            requireContext()).equals("huawei", ignoreCase = true),
                    TTExpress, object : Express_API_TT.TTExpressListener {
                override fun onLoad(size: Int) {
                    TTExpressLayout.visibility = View.VISIBLE
                    Log.e("TTERROR", "onLoad")
                }

                override fun onError(code: Int, message: String) {
                    // The error text is sent under the single key "error".
                    val map: MutableMap<String?, String?> = HashMap()
                    map["error"] = " code:$code msg:$message"
                    // The failure event name follows the slot index, like the show and click
                    // events below.
                    if (index == 0) {
                        UMPostUtils.onEventMap(context,
                                "listvideo1_failed", map)
                    } else {
                        UMPostUtils.onEventMap(context,
                                "listvideo2_failed", map)
                    }
                    TTExpressLayout.visibility = View.GONE
                    Log.e("TTERROR", code.toString() + "---" + message)
                }

                override fun onRenderSuccess() {
                    Log.e("TTERROR", "onRenderSuccess")
                }

                override fun onRenderFail(msg: String, code: Int) {
                    TTExpressLayout.visibility = View.GONE
                    Log.e("TTERROR", "onRenderFail")
                }

                override fun onObShow(type: Int) {
                    if (index == 0) {
                        UMPostUtils.onEvent(context, "listvideo1_show")
                    } else {
                        UMPostUtils.onEvent(context, "listvideo2_show")
                    }
                    Log.e("TTERROR", "onObShow")
                }

                override fun onObClicked(type: Int) {
                    if (index == 0) {
                        UMPostUtils.onEvent(context, "listvideo1_click")
                    } else {
                        UMPostUtils.onEvent(context, "listvideo2_click")
                    }
                    Log.e("TTERROR", "onObClicked")
                }

                override fun onDislike() {}
            })
        } else {
            TTExpressLayout.visibility = View.GONE
            Log.e("TTERROR", "tt  null")
        }
    }

    override fun onPause() {
        super.onPause()
        Log.e("WeatherLog","onPause")
    }

    /**
     * Logs a weather_refresh event on every resume and, once current weather is known, sends the
     * stored icon and the colour for the saved scroll offset back to the host, so it matches this
     * page again.
     */
    override fun onResume() {
        super.onResume()
        Log.e("WeatherLog","onResume")
        UMPostUtils.onEvent(context, "weather_refresh")
        if (mCurrentWeatherData != null) {
            if (weatherCallBack != null) {
                weatherCallBack!!.weatherViewTypeChange(cityId,
                        mCurrentWeatherData!!.weatherIcon, mCurrentWeatherData!!.isDayTime)
            }
            if (weatherCallBack != null) {
                weatherCallBack!!.setToolbarColor(
                        DisplayUtils.getColorForScrollY(mHeadView.height, mScrollY))
            }
        }
    }

    /**
     * Pairs with the register call in onAttach; the subscriptions stay alive until the fragment is
     * destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getBus().unregister(this)
    }

    companion object {
        /**
         * Stores the city id under "city_id", the key initData reads.
         */
        fun create(cityId: String): WeatherFragment {
            val fragment = WeatherFragment()
            val bundle = Bundle()
            bundle.putString("city_id", cityId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
