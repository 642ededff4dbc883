package com.veldeno.compass.weather.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface GetRequest {
    /**
     * GET of url, relative to the base URL.
     */
    @GET
    fun getUrl(@Url url: String): Call<ResponseBody>
}
