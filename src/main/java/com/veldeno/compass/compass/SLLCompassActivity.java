/*
 * Runs the main compass screen: a sensor listener stores a target heading, and a runnable reposted
 * every 20 ms on the main handler eases the pointer toward it and refreshes the direction and
 * degree labels. A second listener shows magnetic field strength, and location updates from the
 * map library fill the coordinate, speed, altitude and place-name views. Sensor listeners, the
 * rotation loop and location start in onResume and stop in onPause, with the locating flag
 * recording whether location must restart. Taps on the menu, settings, relocate and discover views
 * all go through one onClick switch, while a remote switch and a feed view decide what the pull-up
 * panel shows.
 */
package com.veldeno.compass.compass;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.txInfo.InfoListAPI_TX;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zenvivel.umlibrary.stats.StatsTracker;
import com.zenvivel.utils.AppUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dtbus.ggs.KGSManager;
import com.igexin.sdk.PushManager;
import com.veldeno.compass.R;
import com.veldeno.compass.SLBasActivity;
import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.setting.SLMoreActivity;
import com.veldeno.compass.setting.ToggleButtonLin;
import com.veldeno.compass.utils.CompassSettings;
import com.veldeno.compass.utils.DeviceCheck;
import com.veldeno.compass.view.MyScrollView;
import com.veldeno.compass.view.PullUpToLoadMore;
import com.my.getuilibrary.GeTuiIntentService;
import com.my.getuilibrary.GeTuiService;
import com.tools.permissions.library.PermissionHelper;

import java.text.DecimalFormat;
import java.util.List;

public class SLLCompassActivity extends SLBasActivity implements
		View.OnClickListener, AMapLocationListener,
		PermissionHelper.PermissionCallbacks {

	private SensorManager sensorManager;
	private Sensor orientationSensor; // 方向传感器
	private Sensor accelerometer; // 传感器
	private Sensor magneticSensor; // 磁传感器
	QiongCompassView compassPointer; // 指向针

	/**
	 * Both angles are kept in [0, 360) by normalizeAngle; the orientation listener writes
	 * targetAngle and rotateRunnable moves currentAngle toward it.
	 */
	private float currentAngle; // 当前角度
	private float targetAngle; // 目标角度
	private AccelerateInterpolator interpolator;
	/**
	 * Set true in initViews and onPause so rotateRunnable stops reposting itself; cleared only in
	 * onResume.
	 */
	private boolean paused; // 是否暂停判断
	private boolean chinese; // 中文判断
	private SLTempSlidingDrawer drawer;
	private PullUpToLoadMore loadMoreView;
	MyScrollView scrollView;

	private final float unitScale = 1.0f;

	ImageButton toolboxButton; // 工具箱按钮
	Button aboutButton; // 关于按钮
	Button actionButton;
	Button settingButton;
	Button calibrationButton;
	RelativeLayout menuTop;
	LinearLayout marginLayout;
	RelativeLayout mainCompassLayout;
	RelativeLayout findLayout;
	ImageButton menuSettingButton;
	TextView menuLocationText;
	LinearLayout settingPanel;
	ImageView drawerHandle;
	View compassView;
	FrameLayout compassContainer;
	private LinearLayout repositionLayout;
	TextView locationText; // 显示位置
	TextView directionText; // 显示方向
	TextView angleText; // 显示角度
	TextView altitudeText; // 显示高度
	TextView speedText; // 显示速度
	TextView magneticText; // 显示磁场
	ImageView findImage;
	ImageView findBack;
	private ImageView altitudeIcon; // 显示高度位置图标
	ImageView compassFrame;
	ImageView compassShadow;

	// 定位管理
	private LocationManagerProxy locationManager;
	// Whether location was running when the screen was paused, so onResume starts it again.
	private boolean locating;

	/**
	 * Created when the activity is constructed, so it posts to the main thread and rotateRunnable
	 * may touch views directly.
	 */
	protected final Handler handler = new Handler();
	private DecimalFormat decimalFormat = new DecimalFormat("###.0"); // 数据格式（用来输出高度等数据信息）

	/**
	 * Requested together under request code 11 on API 23 and later; onPermissionsGranted starts
	 * location only once fine location and phone state are both held.
	 */
	private String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 6.0动态权限赋予
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionHelper.getInstance().requestPermissions(this, "运行程序需要权限", 11, permissions);
		} else {
			// Below API 23 these permissions are granted at install, so location starts at once
			// instead of waiting for the permission callback.
			startLocation();
		}
		initViews();
		initSensors();
		initFeatureSwitches();
		// Must run after initViews, because the loaded view is added to findLayout.
		loadFeedAd();

		//个推
		PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
	}

	/**
	 * Adds the feed view to findLayout only when the info-list singleton exists; no content and
	 * load errors are both reported as "feed_error", and clicks as "feed_click".
	 */
	private void loadFeedAd() {
		if (InfoListAPI_TX.getInstance() != null) {
			View mPicInfoView = InfoListAPI_TX.getInstance().loadInfo(this,
					"YOUR_APP_ID", "YOUR_PLACEMENT_ID",
					new InfoListAPI_TX.LoadInfoCallBack() {
						@Override
						public void onNoContent(int retCode) {
							StatsTracker.onEvent(SLLCompassActivity.this,
									"feed_error");
						}

						@Override
						public void onItemClick() {
							StatsTracker.onEvent(SLLCompassActivity.this,
									"feed_click");
						}

						@Override
						public void onContentLoaded() {
						}

						@Override
						public void onContentError(int retCode) {
							StatsTracker.onEvent(SLLCompassActivity.this,
									"feed_error");
						}
					});
			findLayout.addView(mPicInfoView);
		}
	}

	/**
	 * Shows the calibration dialog once: the stored flag is cleared right after the launch, so
	 * later starts skip it.
	 */
	private void showCalibrationPromptIfNeeded() {
		if (CompassSettings.shouldShowCalibration(this.getApplicationContext())) {
			startActivity(new Intent(this.getApplicationContext(),
					DialogActivity.class));

			CompassSettings.setShowCalibration(getApplicationContext(), false);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		StatsTracker.onResume(this);

		// The orientation listener runs at game rate to keep the pointer smooth, while the
		// magnetic readout is registered at the normal rate.
		if (orientationSensor != null) {
			sensorManager.registerListener(orientationListener,
					orientationSensor, SensorManager.SENSOR_DELAY_GAME);
		}

		if (magneticSensor != null) {
			sensorManager.registerListener(magneticListener, magneticSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		paused = false;
		// Removing before posting keeps a single 20 ms rotation chain alive even if onResume runs
		// while one is still queued.
		handler.removeCallbacks(rotateRunnable);
		handler.postDelayed(rotateRunnable, 20);
		// Restores location only if a manager existed at the last pause, so location never starts
		// here before permission has first been granted.
		if (locating) {
			startLocation();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		StatsTracker.onPause(this);
		paused = true;

		if (orientationSensor != null) {
			sensorManager.unregisterListener(orientationListener);
		}

		if (magneticSensor != null) {
			sensorManager.unregisterListener(magneticListener);
		}
		// stop location updates while in background
		locating = locationManager != null;
		releaseLocation();
	}

	/**
	 * Detaches this listener, destroys the proxy, then nulls the field so locating and later calls
	 * see that no manager is active.
	 */
	private void releaseLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		currentAngle = 0.0f;
		targetAngle = 0.0f;
		interpolator = new AccelerateInterpolator();
		paused = true;
		// Only the country code "CN" selects Chinese direction labels and the alternate pointer
		// image.
		chinese = getResources().getConfiguration().locale.getCountry().equals("CN");

		compassView = findViewById(R.id.view_compass);
		mainCompassLayout = (RelativeLayout) findViewById(R.id.main_compass);

		compassPointer = (QiongCompassView) findViewById(R.id.compass_pointer);

		locationText = (TextView) findViewById(R.id.textview_location);
		directionText = (TextView) findViewById(R.id.layout_direction);
		angleText = (TextView) findViewById(R.id.layout_angle);

		menuLocationText = (TextView) findViewById(R.id.menu_top_location_text);

		altitudeIcon = (ImageView) findViewById(R.id.img_location_altitude);
		altitudeText = (TextView) findViewById(R.id.textview_location_altitude);
		speedText = (TextView) findViewById(R.id.textview_location_speed);

		magneticText = (TextView) findViewById(R.id.textview_location_magnetic);

		menuTop = (RelativeLayout) findViewById(R.id.menu_top);

		settingPanel = (LinearLayout) findViewById(R.id.setting);
		menuSettingButton = (ImageButton) findViewById(R.id.menu_top_setting);
		compassFrame = (ImageView) findViewById(R.id.compass_frame);
		compassShadow = (ImageView) findViewById(R.id.compass_shadow);

		findImage = (ImageView) findViewById(R.id.find_img);
		findBack = (ImageView) findViewById(R.id.find_back);
		marginLayout = (LinearLayout) findViewById(R.id.margin_layout);

		aboutButton = (Button) findViewById(R.id.about);
		calibrationButton = (Button) findViewById(R.id.calibration);
		settingButton = (Button) findViewById(R.id.setting_set);

		drawer = (SLTempSlidingDrawer) findViewById(R.id.drawer);
		drawerHandle = (ImageView) findViewById(R.id.handle);

		toolboxButton = (ImageButton) findViewById(R.id.toolbox);
		toolboxButton.setVisibility(View.GONE);

		compassContainer = (FrameLayout) findViewById(R.id.view_compass);
		repositionLayout = (LinearLayout) findViewById(R.id.reposition);
		findLayout = (RelativeLayout) findViewById(R.id.find_layout);
		actionButton = (Button) findViewById(R.id.btn);
		loadMoreView = (PullUpToLoadMore) findViewById(R.id.mPull);
		scrollView = (MyScrollView) findViewById(R.id.myScrollView2);
		findBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreView.collapse();

			}
		});
		findImage.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		calibrationButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		menuSettingButton.setOnClickListener(this);
		menuTop.setOnClickListener(this);
		toolboxButton.setOnClickListener(this);
		compassContainer.setOnClickListener(this);
		mainCompassLayout.setOnClickListener(this);
		repositionLayout.setOnClickListener(this);
		// 设置滑动盘
		drawer.setEnabled(false);
		// The drawer is disabled so it cannot be dragged; opening it here leaves it open for the
		// life of the screen.
		if (!drawer.isOpened()) {
			drawer.animateOpen();
		}

		if (DeviceCheck.needsTopMargin(this)) {
			Log.e("debug", "1111");
			// applyTopMargin swaps in FrameLayout parameters with a 120 px top margin on devices
			// that DeviceCheck.needsTopMargin flags.
			applyTopMargin(marginLayout);
		}

		compassFrame.setImageResource(R.drawable.compass_cn);
		compassPointer.setImageResource(chinese ? R.drawable.background_compass
				: R.drawable.compass_cn);
		compassShadow.setVisibility(View.VISIBLE);
	}

	/**
	 * 传感器初始化
	 */
	private void initSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// Without an orientation sensor the stored flag is cleared and a dialog explains the lack;
		// the calibration prompt only appears when a sensor exists.
		if (orientationSensor == null) {
			// Failed to find an orientation sensor
			CompassSettings.setOrientationSensorAvailable(this.getApplicationContext(), false);

			// Let the user know that there is no orientation sensor
			new NoSensorDialog(this).show();
		} else {

			showCalibrationPromptIfNeeded();
		}

		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	/**
	 * 位置
	 */
	private void startLocation() {
		// Each call asks the proxy for a fresh instance; the relocate button calls releaseLocation
		// first so the old one is removed and destroyed.
		locationManager = LocationManagerProxy.getInstance(this);
		// Requests "lbs" updates with 60000 ms and 15 m as the time and distance arguments,
		// reported to onLocationChanged(AMapLocation).
		locationManager.requestLocationUpdates("lbs", 60000, 15,
				this);
		// GPS stays enabled unless the stored setting turns it off.
		if (!CompassSettings.isGpsEnabled(getApplicationContext())) {
			locationManager.setGpsEnable(false);
		}
	}

	/**
	 * Adding 720 before the modulo keeps the result in [0, 360) for any input of -720 or more,
	 * e.g. -100 gives 620 % 360 = 260; inputs below -720 would come out negative.
	 */
	private float normalizeAngle(float angle) {
		return (angle + 360 * 2) % 360;
	}

	private void updateCompassDirection() {

		// targetAngle stores the negated azimuth, so negating it again gives the heading back:
		// azimuth 100 gives target 260 and angle 100.
		float angle = normalizeAngle(targetAngle * -1);

		// The east/west and south/north bands are each 135° wide, so they overlap by 45° at each
		// corner; a later check that matches overwrites an earlier label.
		if (angle > 22.5f && angle < 157.5f) {
			directionText.setText(chinese ? "东" : "E");
		} else if (angle > 202.5f && angle < 337.5f) {
			directionText.setText(chinese ? "西" : "W");
		}

		if (angle > 112.5f && angle < 247.5f) {
			directionText.setText(chinese ? "南" : "S");
		} else if (angle < 67.5 || angle > 292.5f) {
			directionText.setText(chinese ? "北" : "N");
		}

		// Each diagonal is the overlap of two bands: 45 lies in the east and north bands, so "E"
		// then "N" are set and "N/E" replaces them; 100 lies only in the east band and stays "E".
		if (angle > 22.5f && angle < 157.5f) {
			if (angle < 67.5 || angle > 292.5f) {
				directionText.setText(chinese ? "东北" : "N/E");
			}
		}

		if (angle > 202.5f && angle < 337.5f) {
			if (angle < 67.5 || angle > 292.5f) {
				directionText.setText(chinese ? "西北" : "N/W");
			}
		}

		if (angle > 202.5f && angle < 337.5f) {
			if (angle > 112.5f && angle < 247.5f) {
				directionText.setText(chinese ? "西南" : "S/W");
			}
		}

		if (angle > 22.5f && angle < 157.5f) {
			if (angle > 112.5f && angle < 247.5f) {
				directionText.setText(chinese ? "东南" : "S/E");
			}
		}

		// The degree text is truncated, not rounded: 359.9 is shown as "359°".
		angleText.setText(String.valueOf((int) angle) + "°");
	}

	/**
	 * Runs every 20 ms while the screen is not paused, easing currentAngle toward targetAngle and
	 * refreshing the labels; once paused it stops reposting, and onResume starts it again.
	 */
	protected Runnable rotateRunnable = new Runnable() {
		public void run() {
			if (compassPointer != null && !paused) {
				if (currentAngle != targetAngle) {

					float to = targetAngle;
					// Moves the goal by 360 so the pointer turns the short way round: current 350
					// and target 10 make to = 370, a 20° turn instead of 340°.
					if (to - currentAngle > 180) {
						to -= 360;
					} else if (to - currentAngle < -180) {
						to += 360;
					}

					float distance = to - currentAngle;

					// clamp the step to one unit
					if (Math.abs(distance) > (1.0f * unitScale)) {
						distance = (distance > 0) ? (1.0f * unitScale)
								: -(1.0f * unitScale);
					}

					// AccelerateInterpolator with its default factor returns t squared, so 0.3
					// gives 0.09: with current 350 and to 370 the step is 1.8, and current becomes
					// 351.8.
					currentAngle += (to - currentAngle)
							* interpolator.getInterpolation(Math.abs(distance) > (1.0f * unitScale) ? 0.4f : 0.3f);

					currentAngle = normalizeAngle(currentAngle);

					compassPointer.updateDirection(currentAngle);
				}

				updateCompassDirection();

				// Reposting from inside run keeps the loop going; if compassPointer is null or
				// paused is set, the chain ends here.
				handler.postDelayed(rotateRunnable, 20);
			}
		}
	};

	private SensorEventListener orientationListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor == null) {
				return;
			}

			// values[0] is the azimuth in degrees; its negation is the turn that keeps the dial
			// pointing north, e.g. azimuth 90 gives target 270.
			float newAngle = event.values[0] * -1;
			targetAngle = normalizeAngle(newAngle);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private SensorEventListener magneticListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];

				// Shows the field magnitude, the square root of x² + y² + z², in microtesla: x 30,
				// y 0, z 40 gives "50.0μT".
				magneticText.setText(decimalFormat.format(Math.sqrt(x * x + y
						* y + z * z))
						+ "\u03bcT");
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * 位置更新
	 */
	private void updateLocation(AMapLocation location) {
		if (location == null) {
			locationText.setText(getString(R.string.get_default));
			return;
		}

		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		double altitude = location.getAltitude();
		Float speed = location.getSpeed();

		StringBuilder locationString = new StringBuilder();

		// Negative latitudes and longitudes are made positive and given the south or west string,
		// so formatCoordinate only ever sees values of zero or more.
		if (latitude >= 0) {
			locationString.append(getString(R.string.location_north,
					formatCoordinate(latitude)));
		} else {
			locationString.append(getString(R.string.location_south,
					formatCoordinate(latitude * -1)));
		}

		locationString.append("  ");

		if (longitude >= 0) {
			locationString.append(getString(R.string.location_east,
					formatCoordinate(longitude)));
		} else {
			locationString.append(getString(R.string.location_west,
					formatCoordinate(longitude * -1)));
		}
		locationText.setText(locationString.toString());
		if (CompassSettings.isSpeedInMeters(getApplicationContext())) {
			speedText.setText("速度: " + decimalFormat.format(speed) + "m/s");
		} else {
			// Speed arrives in m/s; 3.28 turns it into feet per second, e.g. 2 m/s shows as
			// "6.6ft/s".
			speedText.setText("速度:  " + decimalFormat.format(speed * 3.28)
					+ "ft/s");
		}

		if (CompassSettings.isAltitudeInMeters(getApplicationContext())) {
			// "###.0" formats any altitude that rounds to zero as ".0", which is treated as no
			// altitude reading.
			if (!decimalFormat.format(altitude).equals(".0")) {
				StatsTracker.onEvent(this, "altitude_succeed");
				altitudeIcon.setVisibility(View.VISIBLE);
				altitudeText.setVisibility(View.VISIBLE);
				altitudeText.setText(decimalFormat.format(altitude) + "m");
			} else {
				StatsTracker.onEvent(this, "altitude_failed");
				// Hides the altitude views only while nothing has ever been shown, so an earlier
				// good reading stays on screen after a failed one.
				if (altitudeText.getText().toString().equals("")) {
					altitudeIcon.setVisibility(View.INVISIBLE);
					altitudeText.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Metres divided by 0.3048 gives feet, e.g. 100 m shows as "328.1ft".
			altitudeText.setText(decimalFormat.format(altitude / 0.3048) + "ft");
		}

	}

	/**
	 * Splits the fractional degrees into whole seconds, then into minutes and seconds: 31.5 gives
	 * 31, 1800 s, 30' and 0", shown as 31°30'0"; without the DMS setting only "31°" is returned.
	 */
	private String formatCoordinate(double coordinate) {
		int deg = (int) coordinate;
		int totalSeconds = (int) ((coordinate - deg) * 3600);
		int min = totalSeconds / 60;
		int sec = totalSeconds % 60;
		if (CompassSettings.isDmsFormat(getApplicationContext())) {
			return String.valueOf(deg) + "°" + String.valueOf(min) + "'"
					+ String.valueOf(sec) + "\"";
		} else {
			return String.valueOf(deg) + "°";
		}

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			updateLocation(location); // 更新位置
			// The place description is read from the "desc" extra only for "lbs" fixes that carry
			// extras; showing it also brings back the relocate button hidden by a relocate tap.
			if ("lbs".equals(location.getProvider())) {
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					StatsTracker.onEvent(this, "locate_succeed"); // 定位成功统计
					String desc = locBundle.getString("desc");
					repositionLayout.setVisibility(View.VISIBLE);
					menuLocationText.setText(desc);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about:
			StatsTracker.onEvent(this, "about");
			settingPanel.setVisibility(View.GONE);
			startActivity(new Intent(this.getApplicationContext(),
					SLMoreActivity.class));
			break;
		case R.id.calibration:
			StatsTracker.onEvent(this, "calibration");
			settingPanel.setVisibility(View.GONE);
			startActivity(new Intent(this.getApplicationContext(),
					DialogActivity.class));
			break;
		case R.id.setting_set:
			StatsTracker.onEvent(this, "setting");
			settingPanel.setVisibility(View.GONE);
			startActivity(new Intent(this.getApplicationContext(),
					ToggleButtonLin.SettingActivity.class));
			break;

		// Taps on the compass area or the main layout only dismiss an open settings panel.
		case R.id.view_compass:
			if (settingPanel.getVisibility() == View.VISIBLE) {
				settingPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.menu_top_setting:
			StatsTracker.onEvent(this, "menu");
			if (settingPanel.getVisibility() == View.GONE) {
				settingPanel.setVisibility(View.VISIBLE);
			} else {
				settingPanel.setVisibility(View.GONE);
			}
			break;

		// Restarts location from scratch and hides the relocate button until onLocationChanged
		// receives the next described fix.
		case R.id.reposition:
			StatsTracker.onEvent(this, "relocate");
			releaseLocation();
			startLocation();
			repositionLayout.setVisibility(View.INVISIBLE);
			menuLocationText.setText(this.getResources().getString(
					R.string.acquiring_position));
			break;
		case R.id.menu_top:
			StatsTracker.onEvent(this, "location");
			PackageManager pm = getPackageManager();
			// Tries three map apps by package name in turn; if a launch throws, for example
			// because the app is absent and its intent is null, the next one is tried, and a toast
			// appears when all three fail.
			Intent intent_gaode = pm.getLaunchIntentForPackage("com.autonavi.minimap");
			try {
				startActivity(intent_gaode);
			} catch (Exception e) {
				Intent intent_baidu = pm.getLaunchIntentForPackage("com.baidu.BaiduMap");
				try {
					startActivity(intent_baidu);
				} catch (Exception e1) {
					Intent intent_tencent = pm
							.getLaunchIntentForPackage("com.tencent.map");
					try {
						startActivity(intent_tencent);
					} catch (Exception e2) {
						Toast.makeText(
								getApplicationContext(),
								R.string.open_application_failure,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.find_img:
			// Expands the pull-up panel whose collapse is wired to findBack in initViews.
			loadMoreView.expand();
			StatsTracker.onEvent(this, "discover_click");
			break;
		case R.id.main_compass:
			if (settingPanel.getVisibility() == View.VISIBLE) {
				settingPanel.setVisibility(View.GONE);
			}
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat closes an open settings panel, or otherwise finishes; super is never
		// called, so no other key is handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (settingPanel.getVisibility() == View.VISIBLE) {
				settingPanel.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			return false;
		}
		return false;
	}

	/**
	 * Requested permissions are granted by the user.
	 * 
	 * @param requestCode
	 *            Request code provided when requesting permissions.
	 * @param perms
	 *            A list of permissions that were just granted.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Starts location only when fine location and phone state are both held, whichever subset
		// this callback reports as just granted.
		if (PermissionHelper.getInstance().hasPermissions(this,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.READ_PHONE_STATE })) {

			startLocation();
		}
	}

	/**
	 * Requested permissions are denied by the user.
	 * 
	 * @param requestCode
	 *            Request code provided when requesting permissions.
	 * @param perms
	 *            A list of permissions that were just denied.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
	}

	// forward the result to the permission helper
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper needs the raw result to decide whether to call onPermissionsGranted or
		// onPermissionsDenied.
		PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
	}

	/**
	 * Asks the remote switch service, keyed by package, channel and app version, whether to offer
	 * the discover panel; failure leaves the views as laid out.
	 */
	private void initFeatureSwitches() {
		final KGSManager mKgsManager = new KGSManager(this, this.getPackageName(), ChannelMgr.getUmengChannel(this), AppUtils.getAppVersion(this));
		mKgsManager.initSwitchState(new KGSManager.Listener() {
			@Override
			public void onFailure() {

			}

			@Override
			public void onResult() {

			}

			@Override
			public void onSucess() {
				// A true switch opens the pull-up panel and shows its entry image; false hides the
				// image and closes the panel.
				boolean isOpenGdt = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), SLLCompassActivity.this);
				if (isOpenGdt) {
					loadMoreView.setOpen(true);
					findImage.setVisibility(View.VISIBLE);
				} else {
					findImage.setVisibility(View.GONE);
					loadMoreView.setOpen(false);
				}

			}
		});
	}

	// Linearlayout margin
	private void applyTopMargin(LinearLayout layout) {
		// Replaces the layout's parameters with FrameLayout ones, so this expects the layout's
		// parent to be a FrameLayout; the 120 is in pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 120, 0, 0);
		layout.setLayoutParams(params);
	}
}
