/*
 * Splash screen that forwards straight to SLLCompassActivity: onCreate starts it and finishes
 * itself, and a tap on the skip text does the same. It also tracks resume and pause in isResumed
 * and reports both to UMPostUtils, and it swallows the back key.
 */
package com.veldeno.compass.compass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldeno.compass.R;
import com.veldeno.compass.SLBasActivity;
import com.zenvivel.umlibrary.UMPostUtils;

public class WelcomeActivity extends SLBasActivity {
	private TextView skipTextView;
	public boolean isResumed = false;
	/**
	 * The same start-and-finish sequence as launchCompass(), held as a Runnable.
	 */
	Runnable launchCompassTask= new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this,
					SLLCompassActivity.class);
			startActivity(intent);
			// finish() takes this screen off the back stack, so pressing back in the compass
			// screen does not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setContentView(R.layout.activity_welcome);
		skipTextView = (TextView) findViewById(R.id.skipText);
		skipTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this,
						SLLCompassActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Intent intent = new Intent();
		intent.setClass(this, SLLCompassActivity.class);
		startActivity(intent);
		// Runs unconditionally on every creation, so the welcome layout is only shown for the
		// moment before the compass screen takes over.
		finish();
	}

	/**
	 * Launches the compass only when the flag is already set; otherwise it just sets the flag.
	 */
	private void jumpIfResumed() {
		if (isResumed) {
			launchCompass();
		} else {
			isResumed = true;
		}
	}

	private void launchCompass() {
		Intent intent = new Intent();
		intent.setClass(this, SLLCompassActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns without calling the superclass, so the back key does not start the
			// activity's default back handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isResumed) {
			jumpIfResumed();
		}
		isResumed = true;
		UMPostUtils.INSTANCE.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here so that onResume sees false after any pause.
		isResumed = false;
		UMPostUtils.INSTANCE.onActivityPause(this);
	}
}
