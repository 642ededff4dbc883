package com.veldeno.compass.weather.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface PostRequest {
    /**
     * POST of the map as a form body to url, relative to the base URL.
     */
    @FormUrlEncoded
    @POST
    fun postMap(@Url url: String, @FieldMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * POST of body (JSON) to url, relative to the base URL.
     */
    @POST
    fun postJson(@Url url: String, @Body body: RequestBody): Call<ResponseBody>
}
