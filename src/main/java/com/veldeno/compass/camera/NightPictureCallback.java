/*
 * Picture callback whose handler receives the captured image bytes and does nothing with them.
 */
package com.veldeno.compass.camera;

import android.hardware.Camera;

public class NightPictureCallback implements Camera.PictureCallback {

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}

}
