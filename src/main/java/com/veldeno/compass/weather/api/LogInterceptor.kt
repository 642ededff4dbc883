package com.veldeno.compass.weather.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Writes each request and its response to the Android log under tag, as much as the print level
 * asks for. The response body is peeked, so the caller still reads it whole.
 */
class LogInterceptor(private val tag: String) : Interceptor {
    /**
     * NONE logs nothing; BASIC the request and status lines; HEADERS adds the headers; BODY adds
     * the bodies.
     */
    enum class Level {
        NONE, BASIC, HEADERS, BODY
    }

    @Volatile
    private var printLevel = Level.NONE
    @Volatile
    private var priority = Log.INFO

    fun setPrintLevel(level: Level) {
        printLevel = level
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
        val level = printLevel
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        log("--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) {
            for ((name, value) in request.headers) {
                log("$name: $value")
            }
        }
        val requestBody = request.body
        if (level == Level.BODY && requestBody != null && !requestBody.isOneShot() && !requestBody.isDuplex()) {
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
        if (level >= Level.HEADERS) {
            for ((name, value) in response.headers) {
                log("$name: $value")
            }
        }
        if (level == Level.BODY) {
            log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    private fun log(message: String) {
        Log.println(priority, tag, message)
    }
}
