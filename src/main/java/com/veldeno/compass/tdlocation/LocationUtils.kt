/*
 * Gets a device location from Android's LocationManager and looks up its address through the
 * Tianditu geocoder web API. getLocation picks a provider, reports the last known fix if there is
 * one, and registers for updates. Each fix goes through setLocation, which builds a
 * LocationResult, hands it to the stored callback and unregisters the listener. requestAdress runs
 * the HTTP call on an AsyncTask; get throttles requests, parses the JSON with Gson and posts the
 * parsed result to the listeners through a Handler. Callers share one object through the
 * companion's instance getter.
 */
package com.veldeno.compass.tdlocation

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import android.os.AsyncTask

open class LocationUtils private constructor() {
    /**
     * Only onLocationChanged does anything; provider status changes are ignored.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onLocationChanged(location: Location) {
            //获取最新的坐标
            setLocation(location)
        }
    }

    fun getLocation(context: Context, callBack: LocationCallBack) {
        mContext = context
        mCallBack = callBack

        //获取定位服务
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        //优先使用网络定位，其次GPS
        val allList: List<String> = locationManager!!.getProviders(true)
        // When both providers are enabled, the network provider wins.
        locationProvider = if (allList.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else if (allList.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            // With no usable provider, the callback gets null and no listener is registered.
            mCallBack?.onLocation(null)
            return
        }
        var lastKnownLocation =
            locationManager!!.getLastKnownLocation(locationProvider!!)
        // setLocation delivers this fix and removes updates before the request below runs, so the
        // listener is registered again and the next fix is delivered too.
        if (lastKnownLocation != null) {
            setLocation(lastKnownLocation)
        }

        //监视地理位置变化
        locationManager!!.requestLocationUpdates(locationProvider!!, 3000, 40f, locationListener)
    }

    private var mContext: Context? = null
    /**
     * Only unregisters the listener; the stored callback stays.
     */
    fun stopLocation() {
        locationManager?.removeUpdates(locationListener)
    }

    /**
     * Sent as the tk query parameter of the geocoder URL, so it must be set before requestAdress.
     */
    var tiandituTk = "YOUR_TIANDITU_TK"
    private var mCallBack: LocationCallBack? = null

    //声明Handler实例
    var handler = Handler()


    //声明存储用户地址经纬度的变量
    private var location: Location? = null

    private fun setLocation(location: Location?) {
        Log.e(
            "Location",
            "WGS84： 纬度：" + location?.latitude + "经度：" + location?.longitude + "精度：" + location?.accuracy
        )
        this.location = location

        /**
         * 判断定位偏移
         */
        if (isGCJ02) {
            val point = CoordinateTransformUtils.wgs84ToGcj02(
                this.location!!.longitude,
                this.location!!.latitude
            )
            if (this.location != null) {
                this.location!!.latitude = point.lat
            }
            if (this.location != null) {
                this.location!!.longitude = point.lng
            }
        }
        Log.e(
            "Location",
            "isGCJ02：" + isGCJ02 + " 纬度：" + this.location?.latitude + "经度：" + this.location?.longitude + "精度：" + this.location?.accuracy
        )
        // Both callers pass a non-null Location, so the !! holds here.
        val locationResult =
            LocationResult(this.location!!.longitude, this.location!!.latitude)

        mCallBack?.onLocation(locationResult)
        // Unregistering right after delivery makes each registration yield one fix.
        removeLocationUpdatesListener()
    }

    /**
     * Fixed at false, so setLocation reports the coordinates as the provider gave them.
     */
    private val isGCJ02 = false

    /**
     * 天地图逆地理编码
     * @param longitude
     * @param latitude
     */
    fun requestAdress(
        longitude: Double,
        latitude: Double,
        listeners: List<ILocationListener>
    ) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // The coordinates go unencoded into postStr. For example, lon 116.4 and lat 39.9
                // give postStr={'lon':116.4,'lat':39.9,'ver':1}.
                val url =
                    "http://api.tianditu.gov.cn/geocoder?postStr={'lon':" + longitude + ",'lat':" + latitude + ",'ver':1}&type=geocode&tk=" + tiandituTk
                get(url, listeners)
                return null
            }
        }.execute()

        // 这里一定要将网络部分封装到 AsyncTask 中
    }

    open fun get(url: String, listeners: List<ILocationListener>) {
        // lastRequestGeoTime is shared by the whole class. A call at t=800 ms after one at t=0
        // returns silently, and its listeners are never called; a call at t=1200 ms goes through.
        if (System.currentTimeMillis() - lastRequestGeoTime <= 1000) {
            return
        }
        // The time is stamped before the request, so a failed request still blocks calls for the
        // next second.
        lastRequestGeoTime = System.currentTimeMillis()
        val client = OkHttpClient()
        val request = Request.Builder().get()
            .url(url)
            .build()
        try {
            client.newCall(request).execute().use { response ->
                try {
                    val s: String = response.body!!.string()
                    Log.e("location", "天地图json:$s")
                    val initBean = mGson.fromJson(s, TiandituBean::class.java)
                    // Listeners are notified only when both the parsed bean and its result are
                    // non-null; otherwise the raw JSON is only logged.
                    if (initBean != null && initBean.result != null) {
                        // Listeners run on the handler's looper thread, in list order.
                        handler.post(Runnable {
                            for (locationListener in listeners) {
                                locationListener.onChanged(initBean)
                            }
                        })
                    } else {
                        Log.e("location", "天地图 $s")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Network and parsing failures are only logged; listeners are not called.
            e.printStackTrace()
            Log.e("joker", "post Exception$e")
        }
    }

    var mGson = Gson()

    /**
     * 移除监听器
     */
    fun removeLocationUpdatesListener() {
        // Does nothing until getLocation has set locationManager. sManager is untouched, so
        // instance still returns the same object.
        if (locationManager != null) {
            uniqueInstance = null
            locationManager!!.removeUpdates(locationListener)
        }
    }

    /**
     * Returns the companion's sLocationBean, which is the same object for every instance.
     */
    val locationBean: TiandituBean
        get() = sLocationBean

    companion object {
        /**
         * Millisecond timestamp of the last geocode request that was started; the initial 0 lets
         * the first call through.
         */
        var lastRequestGeoTime: Long = 0

        var sLocationBean = TiandituBean()

        @Volatile
        private var sManager: LocationUtils? = null
        val instance: LocationUtils
            get() {
                if (sManager == null) {
                    synchronized(LocationUtils::class.java) {
                        if (sManager == null) {
                            sManager = LocationUtils()
                        }
                    }
                }
                return sManager!!
            }
    }

    //初始化属性
    private var locationManager: LocationManager? = null
    /**
     * Set by getLocation to either the network or the GPS provider.
     */
    private var locationProvider: String? = null

    //这里用volatile关键字修饰
    @Volatile
    private var uniqueInstance: LocationUtils? = null
}
