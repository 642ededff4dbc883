/*
 * Receives one location fix from LocationUtils, or null when no network or GPS provider is
 * enabled.
 */
package com.veldeno.compass.tdlocation

interface LocationCallBack {
    fun onLocation(locationResult: LocationResult?)
}
