package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName
import com.veldeno.compass.weather.base.BaseData

/**
 * Unlike the other wrappers, data is a public property without accessors; Gson still fills it from
 * the data key.
 */
class WeatherIndices : BaseData() {
    var data: List<WeatherIndicesBean>? = null

    class WeatherIndicesBean {
        /**
         * ID : Integer($int32)	The index ID
         * Name : String	The name of the daily index
         * Ascending : Boolean	Sort description of the category values of this index
         * CategoryValue : Integer($int32)	Individual Daily Index Category Value
         * Category : String	Individual Daily Index Category Label
         * Value : Number	The numerical value given to this daily index
         * Text : String	Short Daily Index Text for the given Category
         * LocalDateTime : String	The local date and time for the index
         * EpochDateTime : Integer($int32)	The local date and time for the index in seconds (epoch time)
         * Link : String	URL to the daily index forecast page
         * MobileLink : String	URL for the daily index forecast page to be used on a mobile device
         */
        var ID = 0
        var Name: String? = null
        /**
         * Gives the sort direction of CategoryValue; read it before ranking categories by their
         * number.
         */
        var Ascending = false
        var CategoryValue = 0
        var Category: String? = null
        @SerializedName("Value") var value = 0.0
        var Text: String? = null
        var LocalDateTime: String? = null
        var EpochDateTime = 0
        var Link: String? = null
        var MobileLink: String? = null
    }
}
