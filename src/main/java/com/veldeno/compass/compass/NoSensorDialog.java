package com.veldeno.compass.compass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.veldeno.compass.R;

/**
 * Tells the user that the device has no orientation sensor, so the dial cannot follow it.
 */
public class NoSensorDialog extends AlertDialog {
    public NoSensorDialog(Context context) {
        super(context);
        setTitle(R.string.no_sensor_title);
        setMessage(context.getString(R.string.no_sensor_message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
