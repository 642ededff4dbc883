/*
 * Shows a live compass screen from the accelerometer and magnetic-field sensors, with an optional
 * camera preview behind the dial. mMagneticEventListener turns each sensor event into a heading
 * and stores it in mTargetDirection, and it also reports the field strength to mHandler as text.
 * mCompassViewUpdater runs on mHandler every 20 ms and eases mDirection toward the target. It then
 * rotates compassPointer and refreshes the heading label through updateDirection. onResume
 * registers the sensors and starts that loop, and onPause stops both; views bound in onCreateView
 * must exist before onResume uses them. The AR button asks for camera permission with request code
 * 11, and startArMode then toggles a CameraX back-camera preview.
 */
package com.veldeno.compass.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.rxbus.RxBus;
import com.zenvivel.dtcommon.utils.PopwindowsManager;
import com.zenvivel.umlibrary.UMPostUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.veldeno.compass.R;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.compass.QiongCompassView;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.pay.VIPMessageEvent;
import com.veldeno.compass.utils.GlobalConfig;
import com.tools.permissions.library.DOPermissions;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class FirstFragment extends Fragment implements   DOPermissions.DOPermissionsCallbacks{

    /**
     * Set in onAttach; the cast throws ClassCastException if the fragment is attached to a Context
     * that is not an Activity.
     */
    private Activity mContext;
    /**
     * Created by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ar_btn)
    Button arBtn;
    @BindView(R.id.compass_frame)
    ImageView compassFrame;
    @BindView(R.id.compass_shadow)
    ImageView compassShadow;
    @BindView(R.id.compass_pointer)
    QiongCompassView compassPointer;
    @BindView(R.id.view_compass)
    FrameLayout viewCompass;
    @BindView(R.id.main_compass)
    RelativeLayout mainCompass;
    @BindView(R.id.jz_txt)
    TextView jzTxt;
    @BindView(R.id.layout_angle)
    TextView layoutAngle;
    @BindView(R.id.layout_direction)
    TextView layoutDirection;
    @BindView(R.id.direction)
    LinearLayout direction;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.menu_top_location_text)
    TextView menuTopLocationText;
    @BindView(R.id.menu_top_location)
    ImageButton menuTopLocation;
    @BindView(R.id.menu_top)
    RelativeLayout menuTop;
    @BindView(R.id.relocation_img)
    ImageView relocationImg;
    @BindView(R.id.jingdu_txt_title)
    TextView jingduTxtTitle;
    @BindView(R.id.jingdu_txt)
    TextView jingduTxt;
    @BindView(R.id.jingdu_update_txt)
    TextView jingduUpdateTxt;
    @BindView(R.id.jingdu_layout)
    RelativeLayout jingduLayout;
    @BindView(R.id.haiba_txt)
    TextView haibaTxt;
    @BindView(R.id.haiba_layout)
    RelativeLayout haibaLayout;
    @BindView(R.id.weidu_txt_title)
    TextView weiduTxtTitle;
    @BindView(R.id.weidu_txt)
    TextView weiduTxt;
    @BindView(R.id.weidu_update_txt)
    TextView weiduUpdateTxt;
    @BindView(R.id.weidu_layout)
    RelativeLayout weiduLayout;
    @BindView(R.id.sudu_txt)
    TextView suduTxt;
    @BindView(R.id.sudu_layout)
    RelativeLayout suduLayout;
    @BindView(R.id.firstlayout)
    RelativeLayout firstlayout;
    /**
     * Surface for the CameraX preview; refresh shows it only while AR mode is on.
     */
    @BindView(R.id.previewView)
    PreviewView previewView;

    public FirstFragment() {
    }

    /**
     * Message.what code that mHandler treats as a new field-strength string for suduTxt.
     */
    private final static int MAGNETIC = 1;
    private Sensor mMagneticSensor;
    private Sensor mAccelerometerSensor;
    private SensorManager mSensorManager;
    /**
     * Gates mCompassViewUpdater; initResources and onPause set it true, and onResume clears it
     * only after init has run.
     */
    private boolean mStopDrawing;

    private AccelerateInterpolator mInterpolator;
    /**
     * Created on the thread that builds the fragment, so both the MAGNETIC text updates and the
     * posted compass loop run there.
     */
    protected final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == MAGNETIC){
                suduTxt.setText(msg.obj+"");
            }
        }
    };

    /**
     * Displayed angle, which mCompassViewUpdater moves toward mTargetDirection; both are kept in
     * [0, 360) by normalizeDegree.
     */
    private float mDirection;
    /**
     * Clamp for the step distance in mCompassViewUpdater.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;
    /**
     * True when the locale country is "CN"; it selects the Chinese direction labels and dial
     * image.
     */
    private boolean mChinease;
    private float mTargetDirection;
    /**
     * One decimal place for the field strength, e.g. 48.27 becomes "48.3".
     */
    private DecimalFormat df = new DecimalFormat("###.0");
    /**
     * AR state; onPause leaves it unchanged so that onResume can rebind the camera.
     */
    private  boolean isOpen= false;
    private  boolean isOptenTT=false;
    private ProcessCameraProvider mCameraProvider;
    private int previousX;
    private int previousY;
    /**
     * Camera permission is requested with code 11, and location permission with code 22.
     */
    private final String[] mCameraPers = new String[]{Manifest.permission.CAMERA};
    private final String[]  mlocationPers = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private PopwindowsManager  popwindowsManager = PopwindowsManager.getInstance();


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    /**
     * The label reads mTargetDirection rather than mDirection, so the text changes at once while
     * the pointer is still easing. Negating again turns the stored target back into a heading: a
     * target of 270 gives 90. The later checks override the earlier ones. At 45 the first check
     * sets E, the second sets N, and the N/E check then matches, so the label is N/E. At 90 only E
     * matches, and at 200 only S.
     */
    private void updateDirection() {
        float direction = normalizeDegree(mTargetDirection * -1.0f);
        if(direction  > 22.5f && direction < 157.5f) {
            layoutDirection.setText(mChinease?"东":"E");
        } else if(direction  > 202.5f && direction < 337.5f){
            layoutDirection.setText(mChinease?"西":"W");
        }
        if(direction  > 112.5f && direction < 247.5f) {
            layoutDirection.setText(mChinease?"南":"S");
        } else if(direction  < 67.5  || direction > 292.5f){
            layoutDirection.setText(mChinease?"北":"N");
        }
        if(direction  > 22.5f && direction < 157.5f && (direction < 67.5  || direction > 292.5f)) {
            layoutDirection.setText(mChinease?"东北":"N/E");
        }
        if(direction  > 202.5f && direction < 337.5f && (direction < 67.5  || direction > 292.5f)) {
            layoutDirection.setText(mChinease?"西北":"N/W");
        }
        if(direction  > 202.5f && direction < 337.5f && direction >112.5f && direction < 247.5f) {
            layoutDirection.setText(mChinease?"西南":"S/W");
        }
        if(direction  > 22.5f && direction < 157.5f && direction > 112.5f && direction < 247.5f) {
            layoutDirection.setText(mChinease?"东南":"S/E");
        }


        // The cast truncates, so 359.9 shows as "359°".
        layoutAngle.setText(String.valueOf((int) direction) + "°");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause; the VIP callback itself is subscribed once
        // in initEvent.
        BusProvider.getBus().register(this);
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(),"compass");
        // A failure in init is printed and the resume continues.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The magnetic listener is registered only if the device has that sensor. Both sensors
        // share one listener, which recomputes the heading whenever either of them reports. The
        // accelerometer uses the faster GAME rate.
        if (mMagneticSensor != null) {
            mSensorManager.registerListener(mMagneticEventListener, mMagneticSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        //加速度传感器
        mSensorManager.registerListener(mMagneticEventListener, mAccelerometerSensor,
                SensorManager.SENSOR_DELAY_GAME);

        // This must come after init(), because initResources sets the flag to true; the first tick
        // runs 500 ms later.
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater, 500);
        // onPause unbound the camera; AR mode that was on comes back with the screen.
        if (isOpen) {
            openCamera();
        }
    }

    /**
     * initResources resets both angles to 0 and reloads the dial images before the sensor
     * references are fetched.
     */
    private void init() throws Exception {
        initResources();
        initServices();
    }

    /**
     * The provider future completes on the main executor. unbindAll runs before binding so that
     * only this one preview use case is active. Binding to the fragment ties the camera to its
     * lifecycle. If the future fails, the error is logged. The outer catch covers requireContext
     * throwing when the fragment is not attached.
     */
    private void openCamera() {
        try {
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
            cameraProviderFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCameraProvider = cameraProviderFuture.get();
                        Preview preview = new Preview.Builder().build();
                        preview.setSurfaceProvider(previewView.getSurfaceProvider());
                        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                        mCameraProvider.unbindAll();
                        mCameraProvider.bindToLifecycle(FirstFragment.this, cameraSelector, preview);
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e("aaaaaa","Use case binding failed："+e);
                    }
                }
            }, ContextCompat.getMainExecutor(requireContext()));
        }catch(Exception e){
            Log.e("joker","ERR:"+e.getMessage());
        }
    }

    private void initServices() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Unbinding before any camera was opened does nothing, because the provider is still null;
     * exceptions are discarded.
     */
    private void releaseCamera(){
        try{
            if(mCameraProvider != null) mCameraProvider.unbindAll();
        }catch(Exception e){
        }
    }

    /**
     * mStopDrawing is set to true here, so the caller must clear it before the update loop can
     * draw. The frame image is the same for every locale, and only the pointer image depends on
     * mChinease.
     */
    private void initResources() {
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        Configuration sysCon = getResources().getConfiguration();
        Locale locale = sysCon.locale;
        String country = locale.getCountry();
        if (country.equals("CN")) {
            mChinease = true;
        } else {
            mChinease = false;
        }

        compassFrame.setImageResource(R.drawable.compass_cn);
        compassPointer.setImageResource(mChinease ? R.drawable.compass_pan : R.drawable.compass);
        compassShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main, container, false);
        // initEvent uses bound views, so it must run after bind.
        unbinder = ButterKnife.bind(this, view);
        initEvent();
        return view;
    }

    private void initEvent() {

        // Every VIP event overwrites the global Constants.isVip flag.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<VIPMessageEvent>() {
            @Override
            public void onEvent(VIPMessageEvent o) {
                Constants.isVip = o.isVIP();
                    Log.e("joker","isVip  onEvent firstfragment");

            }
        });
        // Without location permission the click only shows a popup, whose confirm action dismisses
        // it and requests permission with code 22. With permission, the text toggles between the
        // start and stop strings.
        haibaTxt.setOnClickListener(view -> {
            if(!DOPermissions.getInstance().hasPermission(requireContext(), mlocationPers)){
                popwindowsManager.showPermissionPopWin(requireActivity(), "定位权限：天气功能需要定位权限，请同意权限的申请!",
                        () -> {
                    popwindowsManager.dismissPermissionPopWin();
                    DOPermissions.getInstance().getPermissions(requireActivity(), "定位权限：天气功能需要定位权限!", 22, mlocationPers);
                });
                return;
            }
            if(haibaTxt.getText().toString().equals(getString(R.string.startlocation))){
                haibaTxt.setText(getString(R.string.stoplocation));
            }else {
                haibaTxt.setText(getString(R.string.startlocation));
            }
        });
        //重新定位
        relocationImg.setOnClickListener(view -> {
            if(!DOPermissions.getInstance().hasPermission(requireContext(), mlocationPers)){
                popwindowsManager.showPermissionPopWin(requireActivity(), "定位权限：天气功能需要定位权限，请同意权限的申请!", () -> {
                    popwindowsManager.dismissPermissionPopWin();
                    DOPermissions.getInstance().getPermissions(requireActivity(), "定位权限：天气功能需要定位权限!", 22, mlocationPers);
                });
            }
        });
        jingduUpdateTxt.setOnClickListener(view -> {
            if(!DOPermissions.getInstance().hasPermission(requireContext(), mlocationPers)){
                popwindowsManager.showPermissionPopWin(requireActivity(), "定位权限：天气功能需要定位权限，请同意权限的申请!", () -> {
                    popwindowsManager.dismissPermissionPopWin();
                    DOPermissions.getInstance().getPermissions(requireActivity(), "定位权限：天气功能需要定位权限!", 22, mlocationPers);
                });
            }
        });
        weiduUpdateTxt.setOnClickListener(view -> {
            if(!DOPermissions.getInstance().hasPermission(requireContext(), mlocationPers)){
                popwindowsManager.showPermissionPopWin(requireActivity(), "定位权限：天气功能需要定位权限，请同意权限的申请!", () -> {
                    popwindowsManager.dismissPermissionPopWin();
                    DOPermissions.getInstance().getPermissions(requireActivity(), "定位权限：天气功能需要定位权限!", 22, mlocationPers);
                });
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Code 11 is the camera request from the AR button, so a grant turns AR mode on through the
     * same toggle.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if(requestCode == 11){
            startArMode();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to DOPermissions with this fragment as the callback target.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    /**
     * Splits decimal degrees into degrees, minutes and seconds. For 116.3912: the fraction × 3600
     * = 1408.32, truncated to 1408; 1408/60 = 23 and 1408%60 = 28, giving 116°23'28". Truncation
     * goes toward zero, so −0.5 gives 0°-30'0". When the unit setting is off, only the whole
     * degrees are returned.
     */
    private String getLocationString(double data) {
        int idata = (int) data;
        double xiaoshudata = (data - idata) * 3600;
        int idata2 = (int) xiaoshudata;
        int zhengshu2 = idata2 / 60;
        int yushu2 = idata2 % 60;
        if (GlobalConfig.getLatitudeLongitudeUnit(getActivity())) {
            return String.valueOf(idata) + "°" + String.valueOf(zhengshu2) + "'" + String.valueOf(yushu2) + "\"";
        } else {
            return String.valueOf(idata) + "°";
        }
    }
    boolean isLatitude = false;
    boolean isAltitude = false;

    /**
     * Stopping mirrors the order in onResume. The flag and removeCallbacks end the loop, and the
     * single-argument unregisterListener detaches the shared listener from both sensors. The
     * camera is unbound, but isOpen is kept so that AR can come back on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(requireContext(),"compass");
        BusProvider.getBus().unregister(this);
        mStopDrawing = true;
        mHandler.removeCallbacks(mCompassViewUpdater);
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mMagneticEventListener);
        }
        releaseCamera();
    }

    /**
     * Latest sensor readings; the listener replaces these references with the arrays from each
     * event.
     */
    private float[] accelerometerValues = new float[3];//加速度
    private float[] magneticFieldValues = new float[3];//地磁场
    /**
     * Picks the size with the largest width × height, and the earliest one on ties; an empty list
     * throws at get(0).
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        Camera.Size largestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }

        return largestSize;
    }

    /**
     * Sets the button text, background and colour for the given mode and shows or hides the
     * preview to match.
     */
    private void refresh(boolean isopen){
        if(isopen){
            arBtn.setText("标准模式");
            previewView.setVisibility(View.VISIBLE);
            arBtn.setBackgroundResource(R.drawable.ar_press_btn);
            arBtn.setTextColor(Color.parseColor("#ffffff"));
        }else {
            arBtn.setText("AR模式");
            previewView.setVisibility(View.GONE);
            arBtn.setBackgroundResource(R.drawable.ar_normal_btn);
            arBtn.setTextColor(Color.parseColor("#2EB3FF"));
        }
    }

    /**
     * Negates the first value of an orientation-style event and normalizes it into
     * mTargetDirection.
     */
    private final SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }
            //实时更新传感器返回的数据值，并将其取负，使得指针的指向正确。
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Each event replaces one of the two arrays, then builds a rotation matrix from gravity and
     * the geomagnetic field. getOrientation returns an azimuth in radians in [−π, π]. The azimuth
     * is negated so that the pointer turns against the heading. For example, facing east gives
     * 90°, which becomes −90 and normalizes to 270.
     */
    private final SensorEventListener mMagneticEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {//测试的是加速传感器
                accelerometerValues = event.values; //加速度
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {//测试的是地磁传感器
                magneticFieldValues = event.values;//地磁场
            }
            float[] values = new float[3];
            float[] R = new float[9];
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(R, values);
            // 要经过一次数据格式的转换，转换为度
            values[0] = (float) Math.toDegrees(values[0]);
            //实时更新传感器返回的数据值
            float direction = values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // The vector length gives the field strength in μT. A value from 70 to 90 (both
                // exclusive) turns the text yellow, and 90 or more turns it red and shows the
                // calibration prompt. Anything else, including exactly 70, gives white text.
                double magnitude = Math.sqrt(event.values[0] * event.values[0]
                        + event.values[1] * event.values[1] + event.values[2] * event.values[2]);

                if (magnitude > 70 && magnitude < 90) {
                    jzTxt.setVisibility(View.GONE);
                    suduTxt.setTextColor(Color.parseColor("#FFCD42"));
                } else if (magnitude >= 90) {
                    jzTxt.setVisibility(View.VISIBLE);
                    suduTxt.setTextColor(Color.parseColor("#D81E06"));
                } else {
                    jzTxt.setVisibility(View.GONE);
                    suduTxt.setTextColor(Color.parseColor("#ffffff"));
                }
                // The formatted string, e.g. "48.3μT", reaches suduTxt through mHandler's MAGNETIC
                // branch.
                Message message = new Message();
                message.what = MAGNETIC;
                message.obj = df.format(magnitude) + "μT";
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Keeps the accelerometer x and y, truncated to ints, as previousX and previousY.
     */
    private final SensorEventListener mAccelerometerEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                int x = (int) event.values[0];
                int y = (int) event.values[1];
                if (x == 0 && y == 0 && GlobalConfig.getHorizontalVibration(getActivity()) && previousX == 0) {
                    int lastY = previousY;
                }
                previousX = x;
                previousY = y;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Runs every 20 ms until mStopDrawing is true or compassPointer is null, at which point it
     * stops reposting. The removeCallbacks call before each repost keeps only one chain pending.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (compassPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    float to = mTargetDirection;
                    // Moves the target by 360 so that the pointer takes the shorter arc. From 350
                    // to 10: 10 − 350 = −340 < −180, so the target becomes 370 and the gap is 20.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                            .abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    compassPointer.updateDirection(mDirection);

                }

                // The label is refreshed on every tick, even when the pointer has already reached
                // the target.
                updateDirection();
                mHandler.removeCallbacks(mCompassViewUpdater);
                mHandler.postDelayed(mCompassViewUpdater, 20);

            }
        }
    };

    /**
     * ar_btn either asks for camera permission with code 11 or toggles AR directly; jz_txt opens
     * the calibration DialogActivity.
     */
    @OnClick({R.id.ar_btn, R.id.jz_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ar_btn:
                UMPostUtils.INSTANCE.onEvent(getActivity(),"ar_click");
                if(!DOPermissions.getInstance().hasPermission(requireActivity(), mCameraPers)){
                    DOPermissions.getInstance().getPermissions(FirstFragment.this,"运行AR模式需要相机权限",11,mCameraPers);
                }else{
                    startArMode();
                }
                break;
            case R.id.jz_txt:
                Intent intent = new Intent(getActivity(), DialogActivity.class);
                startActivity(intent);
                UMPostUtils.INSTANCE.onEvent(getActivity(),"fp_magnit_correct_click");
                break;
        }
    }

    /**
     * Flips isOpen, binds or unbinds the camera, and then updates the button and preview to match
     * the new state.
     */
    private void startArMode(){
        if (!isOpen) {
            isOpen = true;
            openCamera();
        } else {
            isOpen = false;
            releaseCamera();
        }
        refresh(isOpen);
    }

    /**
     * Adding 720 keeps Java's sign-preserving % non-negative for inputs down to −720. For example,
     * −90 gives 630 % 360 = 270, and 370 gives 1090 % 360 = 10.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

}
