package com.veldeno.compass.sharelocation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a text with an image, the snapshot that the screen saved, to one target app.
 */
public class ShareHelper {
	public String text;
	public String imagePath;

	public ShareHelper(Context context, String text, String imagePath) {
		this.text = text;
		this.imagePath = imagePath;
	}

	/**
	 * Opens the target's share activity with the image (through the app's file provider) and the
	 * text. When the target app is not installed, the system chooser opens instead, under
	 * chooserTitle, so that another app can take the share.
	 */
	public void share(Context context, String chooserTitle, String text, String imagePath, ShareTarget target) {
		Uri image = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imagePath));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(target.packageName, target.activityClass);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			context.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
