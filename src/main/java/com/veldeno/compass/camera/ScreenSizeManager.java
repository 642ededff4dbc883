/*
 * Static helpers that return an activity's screen width and height by passing the activity
 * straight to DeviceInfo.
 */
package com.veldeno.compass.camera;

import android.app.Activity;

import com.veldeno.compass.view.DeviceInfo;

public class ScreenSizeManager {
	
	public static int getScreenWidth(Activity activity){
		return DeviceInfo.getScreenWidth(activity);
	}
	
	public static int getScreenHight(Activity activity){
		return DeviceInfo.getScreenHight(activity);
	}

}
