/*
 * Reads storage volume information by calling StorageManager's getVolumePaths and getVolumeState
 * through reflection. When a method lookup or call fails, it prints the stack trace and returns
 * null or false instead of throwing.
 */
package com.veldeno.compass.camera.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SDCardUtils {

	public static String[] getVolumePaths(Context context) {
	    if (context == null) {
	        return null;
	    }
	    StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	    Class<?> storageClass = storageManager.getClass();
	    Method method = null;
	    String[] volumePaths = null;
	    try {
	        // If the method cannot be found, the result is null, which SDCardMgr treats as no
	        // volumes.
	        method = storageClass.getMethod("getVolumePaths");
	    } catch (NoSuchMethodException e) {
	        e.printStackTrace();
	        return null;
	    }
	    try {
	        volumePaths = (String[]) method.invoke(storageManager);
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (InvocationTargetException e) {
	        e.printStackTrace();
	    }
	    // If the invocation threw, volumePaths is still null at this point.
	    return volumePaths;
	}
	
	public static boolean checkMounted(Context context, String volumePath) {
	    if (volumePath == null) {
	        return false;
	    }
	    StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	    Class<?> storageClass = storageManager.getClass();
	    Method method = null;
	    String state = null;
	    try {
	        method = storageClass.getMethod("getVolumeState", String.class);
	        state = (String) method.invoke(storageManager, volumePath);
	        // Only the exact mounted state counts as true; read-only and every other state give
	        // false.
	        return Environment.MEDIA_MOUNTED.equals(state);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}
	
	public static String getInnerSDCardPath() {
	    // Primary shared storage path, used by SDCardMgr when no mounted volume was found.
	    return Environment.getExternalStorageDirectory().getPath();
	}
}
