/*
 * Data holder for a city lookup result. data holds a list of CityDataBean entries, each of which
 * nests beans for the administrative area, country, region, geo position, time zone and parent
 * city. Every field is a mutable var with a null, zero, false or -1 default, so any value that was
 * never set reads as that default.
 */
package com.veldeno.compass.weather.bean

import com.veldeno.compass.weather.base.BaseData

class CityData : BaseData() {
    /**
     * Stays null when no list was set, which is a different state from an empty list.
     */
    var data: List<CityDataBean>? = null

    class CityDataBean{
        /**
         * 数据集合
         */
        var DataSets: List<String>? = null
        var AdministrativeArea: AdministrativeAreaBean? = null
        /**
         * 城市key
         */
        var Key: String? = null
        /**
         * 偏好城市全名
         */
        var LocalizedName: String? = null
        /**
         * 国家信息
         */
        var Country: LocalizedBean? = null
        /**
         * 城市英文名
         */
        var EnglishName: String? = null

        var GeoPosition: GeoPositionBean? = null
        /**
         * 城市的行政分支的补充行政区
         */
        var SupplementalAdminAreas: List<LocalizedBean>? = null
        /**
         * 是否为别名
         */
        var IsAlias: Boolean = false
        /**
         * 市区的Type ID
         */
        var Type: String? = null
        var Rank: Int = 0
        /**
         * 城市所在地区
         */
        var Region: LocalizedBean? = null
        /**
         * 版本信息
         */
        var Version: Int = 0
        /**
         * 城市的基本邮政编码
         */
        var PrimaryPostalCode: String? = null
        /**
         * 时区信息
         */
        var TimeZone: TimeZoneBean? = null
        /**
         * 市区父类信息
         */
        var ParentCity: LocalizedBean? = null

        /**
         * cityId and cityOrder are named in lowercase, unlike the other fields; cityOrder stays -1
         * until something assigns it.
         */
        var cityId: String? = null
        var cityOrder: Int = -1


        /**
         * Longitude and Latitude default to 0.0, so the values alone cannot tell an unset position
         * from the point 0, 0.
         */
        class GeoPositionBean {
            var Longitude: Double = 0.0
            var Elevation: MetricAndImperialBean? = null
            var Latitude: Double = 0.0
        }

        /**
         * The same shape serves Country, Region, ParentCity and each entry of
         * SupplementalAdminAreas.
         */
        class LocalizedBean {
            /**
             * 英文名
             */
            var EnglishName: String? = null
            var Level: Int = 0
            /**
             * 本地化名称
             */
            var LocalizedName: String? = null
        }

        /**
         * GmtOffset holds whole numbers only and defaults to 0, so this field cannot tell a
         * missing zone from a zero offset.
         */
        class TimeZoneBean {
            var IsDaylight: Boolean = false
            var Code: String? = null
            var GmtOffset: Int = 0
            var Name: String? = null
        }

        /**
         * CountryID is a plain string, not a LocalizedBean like Country.
         */
        class AdministrativeAreaBean {
            var Level: Int = 0

            var ID: String? = null
            /**
             * 行政区英文名
             */
            var EnglishName: String? = null
            /**
             * 偏好语言的行政区名
             */
            var LocalizedName: String? = null
            /**
             * 行政区所在国Id
             */
            var CountryID: String? = null
            /**
             * 行政区类型
             */
            var EnglishType: String? = null
            /**
             * 行政区类型
             */
            var LocalizedType: String? = null
        }
    }
}
