/*
 * Shows a calibration screen whose image view is handed seven frames through SceneAnimation, and
 * closes on either an OK press or a shake. The shake path stops the detector, vibrates for 60,
 * shows a confirmation toast and finishes. onDestroy stops the detector on every exit path.
 */
package com.veldeno.compass.calibration;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldeno.compass.R;
import com.veldeno.compass.utils.VibrateHelp;

public class DialogActivity extends Activity{

    private Button mDialogOkBtn;
    private ImageView mDialogAnim;
    private AnimationDrawable animationDrawable;
    private ShakeDetector mShake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        mDialogAnim = (ImageView) findViewById(R.id.calibration_dialog);
        animationDrawable = (AnimationDrawable) mDialogAnim.getDrawable();
        int[] resIds = new int[]{R.drawable.calibration1,R.drawable.calibration2,R.drawable.calibration3,R.drawable.calibration4,R.drawable.calibration5,R.drawable.calibration6,R.drawable.calibration7};
        new SceneAnimation(mDialogAnim,resIds,300);
        mDialogOkBtn = (Button)findViewById(R.id.calibration_ok_btn);
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActivity.this.finish();
            }
        });

        // Built with the application context, so the detector holds no reference to this activity.
        mShake = new ShakeDetector(this.getApplicationContext());
        mShake.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                // Stopped first, so further shakes during the vibration and toast cannot reach
                // finish again.
                mShake.stop();
                VibrateHelp.vSimple(getApplicationContext(), 60);
                Toast.makeText(getApplicationContext(),R.string.calibration_ok,Toast.LENGTH_SHORT).show();
                DialogActivity.this.finish();
            }
        });
        mShake.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after either the OK or the shake path, so the detector is stopped however the
        // screen closes; after a shake this is a second stop.
        mShake.stop();
    }
}
