package com.veldeno.compass.constant;

/**
 * Process-wide state. isVip is loaded at start and updated by VIP events; ads check it.
 */
public class Constants {
    public static boolean isVip = false;
    /** The VIP membership's remaining time in seconds; 0 without one. */
    public static double memberSurplusTime = 0;
}
