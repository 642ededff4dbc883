/*
 * Shows the device's location on an AMap map and shares a cropped map image to chat apps. onCreate
 * wires the views and map listeners and starts location updates; the first non-null fix is stored
 * in currentLocation and drawn by showMarker, which polls until onMapLoaded sets mapReady. The
 * share button asks the map for a screenshot, and onMapScreenShot crops it, saves it, builds the
 * ShareHelper and toggles the share panel, whose three buttons pass that helper's text and image
 * to a ShareTarget. Lifecycle calls are forwarded to the MapView, and onDestroy also cancels
 * pending marker retries and stops location updates.
 */
package com.veldeno.compass.sharelocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.MapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Marker;
import com.veldeno.compass.R;
import com.veldeno.compass.SLBasActivity;
import com.veldeno.compass.weather.util.DisplayUtils;
import com.zenvivel.umlibrary.UMPostUtils;

public class SLMainActivity extends SLBasActivity implements
		View.OnClickListener, com.amap.api.maps.AMap.InfoWindowAdapter, com.amap.api.maps.AMap.OnMapLoadedListener,
		com.amap.api.maps.AMap.OnMapScreenShotListener, com.amap.api.maps.AMap.OnMarkerClickListener {

	private Button shareButton;
	private ImageButton backButton;
	private MapView mapView;
	private com.amap.api.maps.AMap aMap;
	private LocationManagerProxy locationManager;
	/**
	 * Holds the first fix only; later fixes are ignored, so it stays null until the first non-null
	 * location arrives.
	 */
	private AMapLocation currentLocation;
	private RelativeLayout shareLayout;
	/**
	 * Null until the first screenshot has been handled.
	 */
	private ShareHelper shareHelper;
	private ImageButton wechatButton, qqButton, momentsButton;
	// 缩放倍数
	private float zoomLevel = 16;
	// 经度
	private double longitude;
	// 纬度
	private double latitude;
	// 地图是否可用的标志
	private boolean mapReady = false;
	/**
	 * Carries the delayed showMarker retries, all of which onDestroy removes.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		shareButton = (Button) findViewById(R.id.share_btn);
		backButton = (ImageButton) findViewById(R.id.back);
		mapView = (MapView) findViewById(R.id.mapview);

		shareLayout = (RelativeLayout) findViewById(R.id.share_rel);
		wechatButton = (ImageButton) findViewById(R.id.wechat);
		qqButton = (ImageButton) findViewById(R.id.qq);
		momentsButton = (ImageButton) findViewById(R.id.wechatmomoents);

		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		momentsButton.setOnClickListener(this);

		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// The MapView gets the saved state before getMap() and the listeners are used, following
		// the AMap MapView lifecycle.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Started after the map listeners are set, so a fix that arrives early can already go
		// through showMarker.
		startLocating();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMPostUtils.INSTANCE.onActivityResume(this);
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMPostUtils.INSTANCE.onActivityPause(this);
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		if (locationManager != null) {
			// Unregisters the listener before releasing the proxy, and the field is nulled
			// afterwards.
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
		}
		locationManager = null;
	}

	private final void startLocating() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.setGpsEnable(true);
		// Uses the "lbs" provider with at least 3000 ms and 10 m between updates.
		locationManager.requestLocationUpdates("lbs", 3000, 10, locationListener);
	}

	private void showMarker(final String title, final double lat, final double lng) {
		// The map may still be loading, so this retries every second until onMapLoaded() sets mapReady.
		// There is no cap on the retries; onDestroy cancels a pending one.
		if (mapReady) {
			// Clearing first keeps a single marker on the map.
			aMap.clear();
			LatLng latLng = new LatLng(lat, lng);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title(title);
			markerOptions.snippet(title);
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.infoWindowEnable(true);
			// Centres the marker image on the position.
			markerOptions.anchor(0.5f, 0.5f);
			Marker marker = aMap.addMarker(markerOptions);
			marker.showInfoWindow();
			marker.setVisible(true);
			// 移动镜头到当前位置
			CameraPosition initCamera = new CameraPosition(latLng, zoomLevel, 0, 30);
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(initCamera));
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMarker(title, lat, lng);
				}
			}, 1000);
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		Intent intent = new Intent();
		// Relies on currentLocation being non-null, which onClick checks before requesting the
		// screenshot.
		Bundle bundle = currentLocation.getExtras();
		String title = null;
		if (bundle != null) {
			// With no extras the title stays null and no "title" extra is added.
			title = bundle.getString("desc");
			intent.putExtra("title", title);
		}
		intent.putExtra("longitude", currentLocation.getLongitude());
		intent.putExtra("latitude", currentLocation.getLatitude());
		intent.putExtra("zoomLevel", aMap.getCameraPosition().zoom);
		String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/location.jpg";
		// Crops a 206 x 120 dp window from the centre. For example, at density 3 the width is 618
		// px, and on a 1080 px wide screenshot the x offset is (1080 - 618) >> 1 = 231.
		// createBitmap throws if that window does not fit inside the screenshot.
		int width = DisplayUtils.INSTANCE.dp2px(this, 206);
		int height = DisplayUtils.INSTANCE.dp2px(this, 120);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) >> 1, (bitmap.getHeight() - height) >> 1, width,
				height);
		BitmapSaver.save(resizeBitmap, imagePath);
		String text = getString(R.string.iamhere) + title + getString(R.string.come_share_location);
		shareHelper = new ShareHelper(this, text, imagePath);
		// A second share tap hides the panel, though it still saves a new image and replaces
		// shareHelper first.
		if (shareLayout.getVisibility() == View.GONE) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning true consumes the click, so AMap's default marker-click handling does not run
		// on top of this pan.
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
		return true;
	}

	// AMapLocationListener 位置改变监听器
	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Because currentLocation is never reset, only the first fix places a marker, and
			// later fixes leave the map unchanged.
			if (amapLocation != null && currentLocation == null) {
				currentLocation = amapLocation;
				aMap.clear();
				Bundle bundle = amapLocation.getExtras();
				String title = null;
				if (bundle != null) {
					title = bundle.getString("desc");
				}
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				showMarker(title, latitude, longitude);
			}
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

	};

	@Override
	public void onMapLoaded() {
		// Set once, and the showMarker retries poll it.
		mapReady = true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		TextView view = new TextView(this);
		view.setText(marker.getTitle());
		view.setTextColor(Color.BLACK);
		view.setTextSize(10);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			UMPostUtils.INSTANCE.onEvent(this, "share_btn");
			// Without a fix there is nothing to share, and onMapScreenShot would read a null
			// currentLocation.
			if (currentLocation == null) {
				ToastUtils.show(this, R.string.no_access_current_location);
				return;
			}
			// Requests a snapshot. The panel opens in onMapScreenShot(Bitmap).
			aMap.getMapScreenShot(this);
			break;

		case R.id.back:
			// Closes this screen.
			finish();
			break;
		case R.id.wechat:
			UMPostUtils.INSTANCE.onEvent(this, "wechat_share");
			// shareHelper is assigned in onMapScreenShot(Bitmap), which is also where the panel is made visible.
			shareHelper.share(getApplicationContext(), getString(R.string.share_to), shareHelper.text, shareHelper.imagePath, new ShareTarget("\u5fae\u4fe1", R.drawable.logo_wechat, "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm"));
			break;
		case R.id.qq:
			UMPostUtils.INSTANCE.onEvent(this, "qq_share");
			// Each target names the receiving app's package and activity class, which ShareHelper
			// uses to address it.
			shareHelper.share(getApplicationContext(), getString(R.string.share_to), shareHelper.text, shareHelper.imagePath, new ShareTarget("qq", R.drawable.logo_qq, "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq"));
			break;
		case R.id.wechatmomoents:
			UMPostUtils.INSTANCE.onEvent(this, "wechatmomoents_share");
			shareHelper.share(getApplicationContext(), getString(R.string.share_to), shareHelper.text, shareHelper.imagePath, new ShareTarget("\u670b\u53cb\u5708", R.drawable.logo_wechatmoments, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm"));
			break;
		}
	}
}
