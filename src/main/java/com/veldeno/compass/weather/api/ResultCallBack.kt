package com.veldeno.compass.weather.api

/**
 * What RetrofitRequest reports for one request; T is the bean the answer is parsed into.
 */
abstract class ResultCallBack<T> {
    /**
     * The answer, parsed into T.
     */
    abstract fun onSuccess(t: T)

    /**
     * The answer as it came, before it is parsed.
     */
    abstract fun onSuccessJson(json: String)

    /**
     * The request failed: code is one of RetrofitRequest's CODE_* constants.
     */
    abstract fun onFailure(code: Int, msg: String)

    /**
     * The request is about to be sent.
     */
    abstract fun onReadyResult()
}
