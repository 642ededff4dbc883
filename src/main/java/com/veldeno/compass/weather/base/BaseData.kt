package com.veldeno.compass.weather.base

/**
 * The envelope of every weather server answer:
 * {"statusCode":200,"errorMsg":"","timeStamp":<epoch seconds>,"data":...}. Each bean adds its own
 * data.
 */
open class BaseData {
    /**
     * 200 when the server could answer; any other code comes with errorMsg.
     */
    var statusCode: Int = 0
    var errorMsg: String? = null

    /**
     * When the server answered, in epoch seconds; TimeUtil.needRefresh tells from it whether a
     * cached copy is stale.
     */
    var timeStamp: Long = 0
}
