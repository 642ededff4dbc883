/*
 * Writes captured image bytes to a .jpg file named NightCamera_ followed by the current time in
 * whole seconds. The file goes either under the public DCIM directory or under a NightCameraPic
 * folder on a given volume path. After writing, it asks the media scanner to index the file and
 * report to the caller's listener.
 */
package com.veldeno.compass.camera.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StoragePicUtil {

	public static final String SDCARD_FILE_NAME = "/NightCameraPic";
	
	public static void saveDeviceStoragePicture(Context context,
										   byte[] data,
										   OnScanCompletedListener callBack) {
		File targetFile = Environment
				.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
		// The name has one-second resolution, so two saves in the same second produce the same
		// file name.
		File file = new File(targetFile, "NightCamera_"
				+ System.currentTimeMillis() / 1000 + ".jpg");

		try {
			// The mkdirs result is not checked; if the folder is missing, opening the stream
			// throws IOException, which is caught below.
			targetFile.mkdirs();
			try (OutputStream os = new FileOutputStream(file)) {
				os.write(data);
			}
			// Runs only after try-with-resources has closed the stream, so the scanner sees the
			// complete file.
			MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, callBack);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean saveSdCardStoragePicture(Context context,
												String targetPath,
												byte[] data,
												OnScanCompletedListener callBack){
		File targetFile = new File(targetPath + SDCARD_FILE_NAME);
		File file = new File(targetFile, "NightCamera_"
				+ System.currentTimeMillis() / 1000 + ".jpg");
		try {
			targetFile.mkdirs();
			try (OutputStream os = new FileOutputStream(file)) {
				os.write(data);
			}
			MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, callBack);
			// Returns true once the file is written and the scan is requested, without waiting for
			// the scan to finish. Any IOException returns false.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	

}
