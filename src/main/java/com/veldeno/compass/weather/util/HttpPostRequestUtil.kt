/*
 * Builds the query-parameter maps for each weather-service request and signs them. Every public
 * method fills a fresh HashMap with its endpoint's keys and then calls setAppSign. setAppSign adds
 * the app id and language and replaces appSign with a signature computed over the sorted map.
 * Signing has to come last, because the signature covers every key already in the map.
 */
package com.veldeno.compass.weather.util

import com.zenvivel.dtcommon.encryption.EncryptionUtil

object HttpPostRequestUtil {

    private val mEncryptionUtil = EncryptionUtil()

    fun cityForLongitude(longitude: String, latitude: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // City lookups request no details, while the weather calls below send details=true.
        map["details"] = false.toString()
        // Latitude comes first, so longitude "116.4" and latitude "39.9" become "39.9,116.4".
        map["q"] = "$latitude,$longitude"
        setAppSign(map)
        return map
    }

    fun cityForIp(ip: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["details"] = false.toString()
        map["ip"] = ip
        setAppSign(map)
        return map
    }

    fun getCurrentWeather(cityId: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["locationKey"] = cityId
        map["details"] = true.toString()
        setAppSign(map)
        return map
    }

    fun get24HourWeather(cityId: String, isMetric: Boolean): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["locationKey"] = cityId
        map["details"] = true.toString()
        map["hour"] = "24hour"
        // The Boolean becomes the text "true" or "false".
        map["metric"] = isMetric.toString()
        setAppSign(map)
        return map
    }

    fun get10DayWeather(cityId: String, isMetric: Boolean): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["locationKey"] = cityId
        map["details"] = true.toString()
        map["day"] = "10day"
        map["metric"] = isMetric.toString()
        setAppSign(map)
        return map
    }

    fun indicesDaily(cityId: String, indicesType: WeatherUtils.WeatherIndicesType): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["locationKey"] = cityId
        map["day"] = "1day"
        // Each supported index type puts the same number into both groupId and indexId. Any other
        // type leaves both keys out, so the request carries only locationKey and day.
        when (indicesType) {
            WeatherUtils.WeatherIndicesType.CAPSULE -> {
                map["groupId"] = "25"
                map["indexId"] = "25"
            }
            WeatherUtils.WeatherIndicesType.FISHING -> {
                map["groupId"] = "13"
                map["indexId"] = "13"
            }
            WeatherUtils.WeatherIndicesType.TELESCOPE -> {
                map["groupId"] = "12"
                map["indexId"] = "12"
            }
            WeatherUtils.WeatherIndicesType.SPORTS -> {
                map["groupId"] = "16"
                map["indexId"] = "16"
            }
            WeatherUtils.WeatherIndicesType.FLIGHT -> {
                map["groupId"] = "-3"
                map["indexId"] = "-3"
            }
            WeatherUtils.WeatherIndicesType.TRIP -> {
                map["groupId"] = "40"
                map["indexId"] = "40"
            }
            else -> {
            }
        }
        setAppSign(map)
        return map
    }

    fun observations(
        cityId: String
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["locationKey"] = cityId
        setAppSign(map)
        return map
    }

    fun getSearchCity(cityName: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["location"] = cityName
        map["countryCodeEnum"] = ""
        setAppSign(map)
        return map
    }

    /**
     * appSign first holds the key and language is added before signing, so both go into the sorted
     * map that is signed. After that, appSign is overwritten with the result. On any exception it
     * prints the trace and returns false, possibly leaving appSign as the raw key; no caller here
     * checks the result.
     */
    private fun setAppSign(map: HashMap<String, String>): Boolean {
        try {
            val appId = "YOUR_APP_ID"
            val appKey = "YOUR_APP_SECRET"
            map["appId"] = appId
            map["appSign"] = appKey
            map["language"] = "zh-cn"
            map["appSign"] = mEncryptionUtil.makeSign(
                appId,
                appKey,
                mEncryptionUtil.transformationUri(mEncryptionUtil.sortMapByKey(map))
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

}
