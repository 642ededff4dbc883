/*
 * Defines a dialog styled with MyDialog that shows the alarm_dialog layout, whose look_into button
 * closes it by cancelling. Only the one-argument constructor applies the style and keeps the
 * context. The protected constructor uses the default theme and leaves mContext null.
 */
package com.veldeno.compass.compass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldeno.compass.R;

public class QYAlarmDialog extends Dialog {
    private Context mContext;
    private Button mLookinto;

    public QYAlarmDialog(Context context) {
        super(context,R.style.MyDialog);
        this.mContext = context;
    }

    protected QYAlarmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_dialog);

        // Uses cancel rather than dismiss, so any cancel listener runs before the dialog closes.
        mLookinto = (Button)findViewById(R.id.look_into);
        mLookinto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
