/*
 * Public string constants for the GDT app id and two position ids, plus a private preferences file
 * name.
 */
package com.veldeno.compass.GDT;

public class QYGdtManager {
    private static final String PREFS_FILE = "gdt_config";
    public static final String GDTAPPID = "YOUR_GDT_APP_ID";
    public static final String GDTSTREAMID = "YOUR_GDT_STREAM_POS_ID";
    public static final String GDTAPPLYNATIVE = "YOUR_GDT_NATIVE_POS_ID";
}
