/*
 * Holds a coordinate pair plus place names and an in-China flag; the constructor sets only the
 * coordinates, and the names start empty.
 */
package com.veldeno.compass.tdlocation

class LocationResult(longitude: Double, latitude: Double) {
    var district: String = ""
    var city: String = ""
    var province: String = ""
    var country: String = ""
    var longitude = 0.0
    var latitude = 0.0

    /**
     * true：中国地区
     * false：中国以外
     */
    var inChina = true
    override fun toString(): String {
        return "LocationResult(" +
                "longitude=" + longitude +
                ",latitude=" + latitude +
                ", " +
                " district='" + district + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", inChina=" + inChina +
                ')'
    }

    /**
     * Runs after the property initializers above, so the 0.0 defaults are replaced by the
     * constructor values.
     */
    init {
        this.longitude = longitude
        this.latitude = latitude
    }
}
