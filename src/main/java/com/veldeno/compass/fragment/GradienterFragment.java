/*
 * Shows a spirit level driven by the accelerometer and magnetometer, plus an ad banner that is
 * hidden for VIP users. onCreateView inflates and binds the layout and subscribes to VIP change
 * events. onResume registers the bus and both sensors and may request one feed ad; onPause undoes
 * those registrations and stops vibration. Each sensor event caches its values and schedules
 * updateOrientationAngles three seconds later. That method turns the cached readings into roll and
 * pitch for LevelView and vibrates when the level reports it is centred. The shared flag
 * Constants.isVip decides banner visibility both on resume and in the bus callback.
 */
package com.veldeno.compass.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.express.Express_API_TT;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.rxbus.RxBus;
import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.toutiaolibrary.util.UIUtils;
import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.ADVConstant;
import com.veldeno.compass.R;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.compass.MainActivity;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.pay.VIPMessageEvent;
import com.veldeno.compass.utils.GlobalConfig;
import com.veldeno.compass.utils.VibrateHelp;
import com.veldeno.compass.view.LevelView;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class GradienterFragment extends Fragment implements SensorEventListener{
    @BindView(R.id.gradienter_view)
    LevelView spiritView;
    @BindView(R.id.centerx)
    TextView centerx;
    @BindView(R.id.centery)
    TextView centery;
    @BindView(R.id.tt_title)
    TextView ttTitle;
    @BindView(R.id.tt_view)
    FrameLayout ttView;
    @BindView(R.id.tt_img)
    ImageView ttImg;
    @BindView(R.id.tt_details)
    TextView ttDetails;
    @BindView(R.id.tt_lin)
    LinearLayout ttLin;
    @BindView(R.id.banner)
    RelativeLayout banner;
    private int MAX_ANGLE =60;
    private static final int LOADTT= 344;
    /**
     * Per-instance guard so setTT runs at most once for this fragment, however often onResume
     * runs.
     */
    boolean isInitTT = false;

    /**
     * Static, so the vibration cooldown is shared by every instance of this fragment. It is set in
     * inCenter and cleared 10 seconds later.
     */
    private static boolean isVibrate = false;
    // The three arrays below are used to cache the accelerometer and magnetometer
    // values and calculate the orientation angles.
    private final float[] mAccelerometerReading = new float[3];
    /**
     * Both reading arrays hold zeros until the first event of their sensor type arrives.
     */
    private final float[] mMagnetometerReading = new float[3];

    /**
     * mRotationMatrix is a 3x3 matrix filled by getRotationMatrix. mOrientationAngles receives
     * azimuth, pitch and roll in radians from getOrientation.
     */
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];

    /**
     * Registration here must stay paired with onPause, which removes the same bus and sensor
     * registrations.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(),"GradienterFragment");

        // Both sensors report to this same listener, and onSensorChanged tells them apart by
        // sensor type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
        // The feed ad is requested only when the remote ad switch is on, it has not yet been
        // requested by this instance and the user is not VIP.
        if (ADVConstant.INSTANCE.getAdFeedOpen(requireContext())&&!isInitTT&&!Constants.isVip){
            setTT();
            isInitTT = true;
        }
        // Reapplied on every resume because isVip may have changed while the fragment was paused.
        if(Constants.isVip){
            banner.setVisibility(View.GONE);
        }else {
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(),"GradienterFragment");
        BusProvider.getBus().unregister(this);
        VibrateHelp.stop();
        sensorManager.unregisterListener(this);
    }


    /**
     Root view of this fragment
     */
  View mView;
    SensorManager sensorManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtained before onResume first runs, since that method registers listeners on it.
        sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        mView = inflater.inflate(R.layout.fragment_gradienter, container, false);
        centerXTextView = mView.findViewById(R.id.centerx);
        centerYTextView = mView.findViewById(R.id.centery);
        // Fills the @BindView fields through GradienterFragment_ViewBinding. The returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);

        UMPostUtils.INSTANCE.onEvent(getActivity(),"level_show");
        initEvent();
        return mView;
    }

    TextView centerXTextView;
    TextView centerYTextView;

    private void initEvent() {
        // The callback writes the event's flag into the shared Constants.isVip. It then applies
        // banner visibility after 200 ms.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<VIPMessageEvent>() {
                    @Override
                    public void onEvent(VIPMessageEvent vipMessageEvent) {
                        Constants.isVip = vipMessageEvent.isVIP();
                        Log.e("joker", "isVip  onEvent GradienterFragment");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(Constants.isVip){
                                    banner.setVisibility(View.GONE);
                                }else {
                                    banner.setVisibility(View.VISIBLE);
                                }
                            }
                        },200);
                    }
                });
    }


    /**
     * Handler bound to the looper of the thread that constructs the fragment. It runs both the
     * delayed orientation updates and the vibration cooldown reset.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the two sensor types registered in onResume arrive here. Each overwrites its own
        // cache with the first three values of the event.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mAccelerometerReading,
                    0, mAccelerometerReading.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mMagnetometerReading,
                    0, mMagnetometerReading.length);
        }
        // Every event posts its own update 3000 ms ahead. Each update therefore uses whatever
        // readings are cached when it runs, not the values of the event that scheduled it.
        mHandler.postDelayed(this::updateOrientationAngles, 3000);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Indexes into mOrientationAngles in the order getOrientation fills it: azimuth, pitch, roll.
     */
    private static final int AZUMUTH = 0;
    private static final int PITCH = 1;
    private static final int ROLL = 2;
    // Compute the three orientation angles based on the most recent readings from
    // the device's accelerometer and magnetometer.
    public void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        sensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);

        sensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
        // spiritView is null once onDestroyView has unbound it, so an update still queued after
        // that does nothing. Roll is negated before being passed as the first angle, while pitch
        // goes in unchanged.
        if(spiritView!=null)
            spiritView.setAngle(-mOrientationAngles[ROLL],mOrientationAngles[PITCH],new LevelView.pointCallBack(){

            @Override
            public void inCenter() {

                // Vibrates for 200 ms only if the horizontal vibration setting is on, no vibration
                // has happened in the last 10 seconds and MainActivity reports the level page as
                // current.
                if (GlobalConfig.getHorizontalVibration(getActivity())&&!isVibrate&& MainActivity.isCurGradienterPage) {
                    VibrateHelp.vSimple(getActivity(), 200);
                    isVibrate = true;
                    // Clearing the flag after 10 seconds re-enables vibration for the next time
                    // the level is centred.
                    mHandler.postDelayed(()->isVibrate = false,10000);
                }
            }

            @Override
            public void inOutSide() {

            }
        });

    }

    /**
     * Nulls the bound views. unbind throws if called twice, so each bind must be matched by
     * exactly one onDestroyView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    Unbinder unbinder;
    /**
     * Logs a pull event, then hides the banner and returns if the ad API has no instance.
     * Otherwise it computes w as the screen width in dp minus 20 (a 360 dp screen gives 340) and
     * passes it, with the banner as container, to LoadTTExpress. The boolean argument is true only
     * when the channel equals "huawei".
     */
    private void setTT() {
        UMPostUtils.INSTANCE.onEvent(requireContext(), "result_tt_pull");

        if (Express_API_TT.getInstance() == null) {
            banner.setVisibility(View.GONE);
            android.util.Log.e("joker", "tt  GONE");
            return;
        }
        int w = (int) UIUtils.getScreenWidthDp(requireContext())-20;
        Express_API_TT.getInstance().LoadTTExpress(requireActivity(), "YOUR_TT_AD_SLOT_ID", w, 0,false, PackageUtils.getUmengChannel(requireContext()).equals("huawei"),banner, new Express_API_TT.TTExpressListener() {
            @Override
            public void onError(int code, String message) {
                // The failure code and message are sent together as one analytics field and
                // logged. The banner's visibility stays as onResume set it.
                Map<String, String> map = new HashMap<>();
                map.put("err", "code: " + code + "msg: " + message);
                UMPostUtils.INSTANCE.onEventMap(getActivity(), "gdt_result_tt_ad_no", map);
                Log.e("joker", "code: " + code + "msg: " + message);

            }

            // Each ad impression and each click is reported as its own analytics event.
            @Override
            public void onObShow(int type) {
                UMPostUtils.INSTANCE.onEvent(getActivity(), "gp_ad_show");
            }

            @Override
            public void onObClicked(int type) {
                UMPostUtils.INSTANCE.onEvent(getActivity(), "gp_ad_click");
            }

            @Override
            public void onLoad(int code) {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(String message, int code) {
            }

            @Override
            public void onDislike() {

            }
        });
    }

}
