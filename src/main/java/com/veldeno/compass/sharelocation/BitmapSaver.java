package com.veldeno.compass.sharelocation;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap to a file as a JPEG.
 */
public class BitmapSaver {

	/** Returns false when the file cannot be written. */
	public static boolean save(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
