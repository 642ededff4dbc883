/*
 * Defines a dialog with no content of its own. The one-argument constructor applies
 * shareDialogTheme, and the protected one uses the default theme with the given cancel settings.
 */
package com.veldeno.compass.compass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.veldeno.compass.R;

public class QiongCompassDialog extends Dialog {

    public QiongCompassDialog(Context context) {
        super(context,R.style.shareDialogTheme);
    }

    protected QiongCompassDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }
}
