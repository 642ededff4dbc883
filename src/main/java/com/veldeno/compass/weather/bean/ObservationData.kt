package com.veldeno.compass.weather.bean

import com.google.gson.annotations.SerializedName
import com.veldeno.compass.weather.base.BaseData

/**
 * Unlike the hourly wrapper, data holds a single reading, not a list.
 */
class ObservationData : BaseData() {
    private var data: ObservationDataBean? = null

    fun getData(): ObservationDataBean? {
        return data
    }

    fun setData(data: ObservationDataBean?) {
        this.data = data
    }

    class ObservationDataBean {
        /**
         * Date : String	Datetime of the request
         * EpochDate : Integer($int32)	Datetime of the request in seconds (epoch time)
         * Index : Integer($int32)	Index value
         * Source : String	Name of the source of the data
         * CarbonMonoxide : Double	CO value
         * NitrogenDioxide : Double	NO2 value
         * NitrogenMonoxide : Double	NO value
         * Ozone : Double	Ozone value
         * ParticulateMatter2_5 : Double	PM2.5 value
         * ParticulateMatter10 : Double	PM10 value
         */
        @SerializedName("Index") var index = 0
        var Date: String? = null
        var EpochDate = 0
        var Source: String? = null
        /**
         * Pollutant values default to 0.0 when a key is absent, so 0.0 cannot be told apart from a
         * missing reading.
         */
        @SerializedName("CarbonMonoxide") var carbonMonoxide = 0.0
        @SerializedName("NitrogenDioxide") var nitrogenDioxide = 0.0
        var NitrogenMonoxide = 0.0
        @SerializedName("Ozone") var ozone = 0.0
        @SerializedName("ParticulateMatter2_5") var particulateMatter2_5 = 0.0
        @SerializedName("ParticulateMatter10") var particulateMatter10 = 0.0
    }
}
