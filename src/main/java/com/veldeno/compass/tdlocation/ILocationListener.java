/*
 * Single-method callback handed a TiandituBean; MyLocationManager keeps registered implementations
 * in a list.
 */
package com.veldeno.compass.tdlocation;

public interface ILocationListener {
    void onChanged(TiandituBean bean);
}
