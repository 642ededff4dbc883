/*
 * A singleton wraps Retrofit to send GET, map POST and JSON POST requests against a settable base
 * URL and report each outcome through a ResultCallBack. setApiBaseUrl or changeApiBaseUrl must run
 * first, because they build the Retrofit instance the send methods need. Each send method calls
 * onReadyResult, enqueues the call and, when a body arrives, hands its text to getGeneric.
 * getGeneric passes the raw JSON to onSuccessJson and, unless T is String, parses it with Gson
 * into onSuccess. Missing bodies, transport failures and parse errors reach onFailure with one of
 * the companion's codes, and all callbacks are posted to the main looper.
 */
package com.veldeno.compass.weather.api

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The private constructor leaves getInstance as the only way to obtain an instance, so every
 * caller shares one base URL and one Retrofit.
 */
class RetrofitRequest private constructor() {
    private val TIME_OUT = 30 //超时时长 单位s
    private val gson = Gson()
    private var BASE_URL = ""         //请求地址
    /**
     * Stays null until a base URL is set, and each send method checks it before doing anything.
     */
    private var mRetrofit: Retrofit? = null

    /**
     * 更换接口访问地址
     *
     * @param baseUrl 接口访问地址
     */
    fun changeApiBaseUrl(baseUrl: String) {
        BASE_URL = baseUrl
        // Rebuilds the client and Retrofit from scratch, so calls enqueued before the change keep
        // using the old base URL.
        mRetrofit = createRetrofit()
    }

    /**
     * Does the same as changeApiBaseUrl but returns this, allowing
     * getInstance().setApiBaseUrl(url).sendGetRequest(...).
     */
    fun setApiBaseUrl(baseUrl: String): RetrofitRequest {
        BASE_URL = baseUrl
        mRetrofit = createRetrofit()
        return this
    }

    /**
     * Reads BASE_URL and DEBUG only at build time, so changing DEBUG later takes effect only after
     * the next base URL change.
     */
    private fun createRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true) //错误重连

        // With DEBUG on, the interceptor logs full request and response bodies.
        if (DEBUG) {
            val httpLogInterceptor = LogInterceptor("RetrofitRequest")
            httpLogInterceptor.setPrintLevel(LogInterceptor.Level.BODY)
            httpLogInterceptor.setColorLevel(Level.INFO)
            client.addInterceptor(httpLogInterceptor)
        }

        // 获取retrofit的实例
        return Retrofit.Builder()
            .client(client.build())  //自己配置OkHttpClient
            .addConverterFactory(GsonConverterFactory.create()) //添加Gson转换器
            .baseUrl(BASE_URL)
            // Callbacks touch the views: run them on the main thread, as Retrofit does on Android
            // by itself but not on a JVM host.
            .callbackExecutor { command -> Handler(Looper.getMainLooper()).post(command) }
            .build()
    }

    fun <T> sendGetRequest(
        url: String,
        resultCallBack: ResultCallBack<T>
    ) {
        // Without a Retrofit instance the request is dropped silently: only a log line is written,
        // and the callback receives nothing, not even onReadyResult.
        if (mRetrofit == null) {
            Log.e("RetrofitRequest", "未调用setApiBaseUrl()")
            return
        }
        // onReadyResult runs on the calling thread before the request is enqueued, so it always
        // comes before any other callback for that request.
        resultCallBack.onReadyResult()
        val getRequest = mRetrofit!!.create(
            GetRequest::class.java
        )
        val call = getRequest.getUrl(url)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Retrofit gives a null body for non-2xx responses, so an HTTP error such as 500
                // is reported as CODE_SERVICE_ERROR and its error body is never parsed.
                val body = response.body()
                if (body == null) {
                    resultCallBack.onFailure(CODE_SERVICE_ERROR, "服务器繁忙")
                    return
                }
                // Reads the whole response as one string before parsing.
                getGeneric(body.string(), resultCallBack)
            }

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                // Chooses the most specific message available: the cause's message, then the
                // throwable's own, then fixed text. For example, an exception wrapping one whose
                // message is "timeout" reports "timeout". Every branch uses CODE_NEW_ERROR.
                val cause = t.cause
                if (cause?.message != null) {
                    resultCallBack.onFailure(
                        CODE_NEW_ERROR,
                        cause.message!!
                    )
                } else {
                    if (t.message != null) {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            t.message!!
                        )
                    } else {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            "服务器繁忙"
                        )
                    }
                }
            }
        })
    }

    /**
     * Works like sendGetRequest, but sends paramMap through PostRequest.postMap.
     */
    fun <T> sendPostMapRequest(
        url: String,
        paramMap: HashMap<String, String>,
        resultCallBack: ResultCallBack<T>
    ) {
        if (mRetrofit == null) {
            Log.e(
                "RetrofitRequest",
                "未调用setApiBaseUrl()"
            )
            return
        }
        resultCallBack.onReadyResult()
        val postRequest = mRetrofit!!.create(
            PostRequest::class.java
        )
        val call = postRequest.postMap(url, paramMap)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val body = response.body()
                if (body == null) {
                    resultCallBack.onFailure(CODE_SERVICE_ERROR, "服务器繁忙")
                    return
                }
                getGeneric(body.string(), resultCallBack)
            }

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                val cause = t.cause
                if (cause?.message != null) {
                    resultCallBack.onFailure(
                        CODE_NEW_ERROR,
                        cause.message!!
                    )
                } else {
                    if (t.message != null) {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            t.message!!
                        )
                    } else {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            "服务器繁忙"
                        )
                    }
                }
            }
        })
    }

    /**
     * Works like sendGetRequest, but posts the json string as the raw request body.
     */
    fun <T> sendPostJson(
        url: String, json: String, resultCallBack: ResultCallBack<T>
    ) {
        if (mRetrofit == null) {
            Log.e(
                "RetrofitRequest",
                "未调用setApiBaseUrl()"
            )
            return
        }
        resultCallBack.onReadyResult()
        val postRequest = mRetrofit!!.create(
            PostRequest::class.java
        )
        // The JSON text is sent unchanged, labelled as UTF-8 application/json.
        val call = postRequest.postJson(
            url, RequestBody.create(
                "application/json;charset=UTF-8".toMediaTypeOrNull(), json
            )
        )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val body = response.body()
                if (body == null) {
                    resultCallBack.onFailure(CODE_SERVICE_ERROR, "服务器繁忙")
                    return
                }
                getGeneric(body.string(), resultCallBack)
            }

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                val cause = t.cause
                if (cause?.message != null) {
                    resultCallBack.onFailure(
                        CODE_NEW_ERROR,
                        cause.message!!
                    )
                } else {
                    if (t.message != null) {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            t.message!!
                        )
                    } else {
                        resultCallBack.onFailure(
                            CODE_NEW_ERROR,
                            "服务器繁忙"
                        )
                    }
                }
            }
        })
    }

    /**
     * 泛型解析
     * 注意混淆的时候jsonBean不能被混淆,解析的时候需要反射
     *
     * @param jsonData     数据
     * @param callBack     回调
     * @param <T>          泛型类型
     */
    private fun <T> getGeneric(
        jsonData: String,
        callBack: ResultCallBack<T>
    ) {
        // Any exception in this block, including one thrown from inside onSuccessJson or
        // onSuccess, is reported to the same callback as a parse error.
        try {
            // Reads T from the superclass of the callback's class, so the callback must be a class
            // that directly extends ResultCallBack with a concrete type argument. Otherwise the
            // cast or the Gson call throws, and the callback gets CODE_DATA_ERROR.
            val types: Type = callBack.javaClass.genericSuperclass
            // For example, with class WeatherCb : ResultCallBack<WeatherBean>(), the superclass
            // type is ResultCallBack<WeatherBean> and argument 0 is WeatherBean.
            val type: Type = (types as ParameterizedType).actualTypeArguments[0]
            // Runs before parsing, so when parsing fails the callback receives onSuccessJson and
            // then onFailure.
            callBack.onSuccessJson(jsonData) //返回json数据

            //判断T是否是String类型,不是的话进行解析
            if ("class java.lang.String" != type.toString()) {
                val jsonBean: T = gson.fromJson<T>(jsonData, type)
                callBack.onSuccess(jsonBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onFailure(CODE_DATA_ERROR, "数据解析错误")
        }
    }

    companion object {
        /**
         * Volatile, together with the second null check inside the lock, makes threads that race
         * on the first call share one instance and see it fully built.
         */
        @Volatile
        private var sRetrofitRequest: RetrofitRequest? = null
        fun getInstance(): RetrofitRequest {
            if (sRetrofitRequest == null) {
                synchronized(RetrofitRequest::class.java) {
                    if (sRetrofitRequest == null) {
                        sRetrofitRequest =
                            RetrofitRequest()
                    }
                }
            }
            return sRetrofitRequest!!
        }

        /**
         * Read only when Retrofit is built, in createRetrofit.
         */
        var DEBUG = true //打印接口访问信息

        //服务器忙
        const val CODE_SERVICE_ERROR = 80
        //新异常码
        const val CODE_NEW_ERROR = 700
        //数据解析错误
        const val CODE_DATA_ERROR = 900
    }
}
