package com.veldeno.compass.blankj;

/**
 * The app's event bus.
 */
public class BusProvider {
    public static RxBusImpl getBus() {
        return RxBusImpl.get();
    }
}
