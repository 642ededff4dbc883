package com.veldeno.compass.weather.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Writes each request and its response, bodies included, to the Android log under tag. The
 * response body is peeked, so the caller still reads it whole.
 */
class LogInterceptor(private val tag: String) : Interceptor {
    /**
     * BODY logs the request and status lines with the bodies.
     */
    enum class Level {
        BODY
    }

    @Volatile
    private var priority = Log.INFO

    /**
     * BODY, the only level, is what intercept always logs, so there is nothing to keep.
     */
    fun setPrintLevel(level: Level) {
    }

    /**
     * The log priority the lines are written with: SEVERE is an error, WARNING a warning, INFO
     * info, CONFIG debug, anything lower verbose.
     */
    fun setColorLevel(level: java.util.logging.Level) {
        val value = level.intValue()
        priority = when {
            value >= java.util.logging.Level.SEVERE.intValue() -> Log.ERROR
            value >= java.util.logging.Level.WARNING.intValue() -> Log.WARN
            value >= java.util.logging.Level.INFO.intValue() -> Log.INFO
            value >= java.util.logging.Level.CONFIG.intValue() -> Log.DEBUG
            else -> Log.VERBOSE
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        log("--> ${request.method} ${request.url}")
        val requestBody = request.body
        if (requestBody != null && !requestBody.isOneShot() && !requestBody.isDuplex()) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            log("${requestBody.contentType()} ${buffer.readUtf8()}")
        }

        val start = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            log("<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        log("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        log(response.peekBody(Long.MAX_VALUE).string())
        return response
    }

    private fun log(message: String) {
        Log.println(priority, tag, message)
    }
}
