/*
 * A compound row widget and the settings screen that uses it. ToggleButtonLin inflates a title,
 * two side labels and a ToggleButton into itself. The nested SettingActivity places several of
 * these rows, labels them and restores each switch from GlobalConfig. It then attaches listeners
 * that write every change back to GlobalConfig and report it to UMPostUtils. For each row stored
 * in GlobalConfig, the left label names the off state and the right label the on state, so a
 * stored true matches the right-hand choice. The reset button turns those switches on and stores
 * true for each of their settings.
 */
package com.veldeno.compass.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.R;
import com.veldeno.compass.utils.GlobalConfig;
import com.zcw.togglebutton.ToggleButton;

public class ToggleButtonLin extends RelativeLayout
{
    private View view;
    private Context mContext;
    private TextView mTogglebuttonTitle;
    private TextView mTogglebuttonLeftText;
    private TextView mTogglebuttonRightText;
    /**
     * Public so the owning activity can set the switch and attach its listener directly, without
     * wrapper methods on the row.
     */
    public ToggleButton mTogglebutton;

    /**
     * Does not inflate the layout, so all child views stay null. initView and mTogglebutton are
     * only usable on rows built through the two-argument constructor that layout inflation calls.
     */
    public ToggleButtonLin(Context context)
    {
        super(context);
    }

    public ToggleButtonLin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated children are added to this RelativeLayout
        // and the returned view is this layout itself. The findViewById calls below therefore
        // search this row.
        view = inflater.inflate(R.layout.togglebutton_lin, this, true);

        mTogglebuttonTitle = (TextView) view
                .findViewById(R.id.togglebutton_title);
        mTogglebuttonLeftText = (TextView) view
                .findViewById(R.id.togglebutton_left_text);
        mTogglebuttonRightText = (TextView) view
                .findViewById(R.id.togglebutton_right_text);
        mTogglebutton = (ToggleButton) view.findViewById(R.id.togglebutton);
    }

    /**
     * Sets the row title and the texts beside the switch. As the settings screen pairs them,
     * leftText labels the off side and rightText the on side; for example GPS gets close on the
     * left and start on the right, and switching on stores true.
     */
    public void initView(String title, String leftText, String rightText)
    {
        mTogglebuttonTitle.setText(title);
        mTogglebuttonLeftText.setText(leftText);
        mTogglebuttonRightText.setText(rightText);
    }

    public void initDes()
    {
    }

    /**
     * Settings screen built from ToggleButtonLin rows. Each stored row's switch state is saved in
     * GlobalConfig as a boolean that is true while the switch is on.
     */
    public static class SettingActivity extends Activity implements
            View.OnClickListener
    {

        private ImageButton mBack;
        private ToggleButtonLin mZhenbei;
        private ToggleButtonLin mGps;
        private ToggleButtonLin mHorizontalVibration;
        private ToggleButtonLin mAltitudeUnit;
        private ToggleButtonLin mLatitudeLongitudeUnit;
        private ToggleButtonLin mSpeedUnit;
        private ToggleButtonLin mCompassUnit;
        private Button mReplyDefault;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);

            initResources();
        }

        @Override
        protected void onResume()
        {
            super.onResume();
            UMPostUtils.INSTANCE.onActivityResume(this);
        }

        @Override
        protected void onPause()
        {
            super.onPause();
            UMPostUtils.INSTANCE.onActivityPause(this);
        }

        /**
         * Order matters here. Rows are labelled first, then switches are restored from
         * GlobalConfig, and only after that are listeners attached. This way, restoring the saved
         * state cannot reach a listener that would write the value back or send an analytics
         * event.
         */
        private void initResources()
        {
            mBack = (ImageButton) findViewById(R.id.back);
            mReplyDefault = (Button) findViewById(R.id.reply_default);
            mReplyDefault.setOnClickListener(this);
            mZhenbei = (ToggleButtonLin) findViewById(R.id.zhengbei);
            mZhenbei.initView(getString(R.string.zhenbei),
                    getString(R.string.zhenbei), getString(R.string.cibei));

            mGps = (ToggleButtonLin) findViewById(R.id.gps);
            mGps.initView(getString(R.string.gps), getString(R.string.close),
                    getString(R.string.start));

            mHorizontalVibration = (ToggleButtonLin) findViewById(R.id.horizontal_vibration);
            mHorizontalVibration.initView(
                    getString(R.string.horizontalvibration),
                    getString(R.string.close), getString(R.string.start));

            mLatitudeLongitudeUnit = (ToggleButtonLin) findViewById(R.id.horizontal_vibration_unit);
            mLatitudeLongitudeUnit.initView(getString(R.string.jingweid),
                    getString(R.string.du), getString(R.string.dufenmiao));

            mAltitudeUnit = (ToggleButtonLin) findViewById(R.id.altitude_unit);
            mAltitudeUnit.initView(getString(R.string.altitude),
                    getString(R.string.feet), getString(R.string.rice));
            mAltitudeUnit.initDes();

            mSpeedUnit = (ToggleButtonLin) findViewById(R.id.speed_unit);
            mSpeedUnit.initView(getString(R.string.speed),
                    getString(R.string.mile), getString(R.string.kilometers));

            mCompassUnit = (ToggleButtonLin) findViewById(R.id.compass_unit);
            mCompassUnit.initView(getString(R.string.compass),
                    getString(R.string.realistic), getString(R.string.num));

            /**
             * restore the saved settings from GlobalConfig
             */
            if (GlobalConfig.getSpeedUnit(getApplicationContext()))
                mSpeedUnit.mTogglebutton.setToggleOn();
            // As with the speed row above, only a stored true changes a switch. A stored false
            // leaves the switch in whatever initial state the layout gives it.
            if (GlobalConfig.getAltitudeUnit(getApplicationContext()))
                mAltitudeUnit.mTogglebutton.setToggleOn();
            if (GlobalConfig.getLatitudeLongitudeUnit(getApplicationContext()))
                mLatitudeLongitudeUnit.mTogglebutton.setToggleOn();
            if (GlobalConfig.getGpsEnable(getApplicationContext()))
                mGps.mTogglebutton.setToggleOn();
            if (GlobalConfig.getHorizontalVibration(getApplicationContext()))
                mHorizontalVibration.mTogglebutton.setToggleOn();
            if (GlobalConfig.getCompassUnit(getApplicationContext()))
                mCompassUnit.mTogglebutton.setToggleOn();

            /**
             * register event of views
             */
            mCompassUnit.mTogglebutton
                    .setOnToggleChanged(new ToggleButton.OnToggleChanged()
                    {
                        @Override
                        public void onToggle(boolean on)
                        {
                            // Compass row: on stores true and reports the digital style, off
                            // stores false and reports the realistic style. This matches the right
                            // label num and the left label realistic.
                            if (on)
                            {
                                GlobalConfig.setCompassUnit(
                                        getApplicationContext(), true);
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "digital");
                            }
                            else
                            {
                                GlobalConfig.setCompassUnit(
                                        getApplicationContext(), false);
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "realistic");
                            }

                        }
                    });
            mSpeedUnit.mTogglebutton
                    .setOnToggleChanged(new ToggleButton.OnToggleChanged()
                    {
                        @Override
                        public void onToggle(boolean on)
                        {
                            // Speed row: on means kilometres per hour (the right label), off means
                            // miles per hour. The analytics event is sent before the value is
                            // saved.
                            if (on)
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "speed_unit_Km/h");

                                GlobalConfig.setSpeedUnit(
                                        getApplicationContext(), true);
                            }
                            else
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "speed_unit_mile/h");

                                GlobalConfig.setSpeedUnit(
                                        getApplicationContext(), false);
                            }

                        }
                    });

            mAltitudeUnit.mTogglebutton
                    .setOnToggleChanged(new ToggleButton.OnToggleChanged()
                    {
                        @Override
                        public void onToggle(boolean on)
                        {
                            // Altitude row: on stores true for metres (the right label), off
                            // stores false for feet.
                            if (on)
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "altitude_unit_meter");

                                GlobalConfig.setAltitudeUnit(
                                        getApplicationContext(), true);
                            }
                            else
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "altitude_unit_feet");

                                GlobalConfig.setAltitudeUnit(
                                        getApplicationContext(), false);
                            }

                        }
                    });

            mLatitudeLongitudeUnit.mTogglebutton
                    .setOnToggleChanged(new ToggleButton.OnToggleChanged()
                    {
                        @Override
                        public void onToggle(boolean on)
                        {
                            // Latitude/longitude row: on selects degrees-minutes-seconds (the
                            // right label), off selects plain degrees.
                            if (on)
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "latitudelongitude_unit_deg_min_sec");

                                GlobalConfig.setLatitudeLongitudeUnit(
                                        getApplicationContext(), true);
                            }
                            else
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "latitudelongitude_unit_deg");

                                GlobalConfig.setLatitudeLongitudeUnit(
                                        getApplicationContext(), false);
                            }

                        }
                    });

            mGps.mTogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged()
            {
                @Override
                public void onToggle(boolean on)
                {
                    // GPS row: on stores the enabled flag and off clears it, each with its own
                    // open or close analytics event.
                    if (on)
                    {
                        UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "gps_open");

                        GlobalConfig.setGpsEnable(getApplicationContext(), true);
                    }
                    else
                    {
                        UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "gps_close");

                        GlobalConfig
                                .setGpsEnable(getApplicationContext(), false);
                    }

                }
            });

            mHorizontalVibration.mTogglebutton
                    .setOnToggleChanged(new ToggleButton.OnToggleChanged()
                    {
                        @Override
                        public void onToggle(boolean on)
                        {
                            // Horizontal vibration row follows the same pattern: true when on,
                            // false when off.
                            if (on)
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "horizontalvibration_open");

                                GlobalConfig.setHorizontalVibration(
                                        getApplicationContext(), true);
                            }
                            else
                            {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "horizontalvibration_close");

                                GlobalConfig.setHorizontalVibration(
                                        getApplicationContext(), false);
                            }

                        }
                    });

            mBack.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.back:
                    finish();
                    break;

                case R.id.reply_default:
                    UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "reply_default");

                    /**
                     * set default switch of setting activity
                     */
                    mGps.mTogglebutton.toggleOn();
                    // Together with the GPS line above, all six rows that are stored in
                    // GlobalConfig are switched on. The north row is not touched by the reset.
                    mHorizontalVibration.mTogglebutton.toggleOn();
                    mLatitudeLongitudeUnit.mTogglebutton.toggleOn();
                    mAltitudeUnit.mTogglebutton.toggleOn();
                    mSpeedUnit.mTogglebutton.toggleOn();
                    mCompassUnit.mTogglebutton.toggleOn();

                    // Each default is also written to GlobalConfig directly, so the stored values
                    // become true whatever toggleOn does with the listeners.
                    GlobalConfig.setSpeedUnit(getApplicationContext(), true);
                    GlobalConfig
                            .setAltitudeUnit(getApplicationContext(), true);
                    GlobalConfig.setLatitudeLongitudeUnit(
                            getApplicationContext(), true);
                    GlobalConfig.setGpsEnable(getApplicationContext(), true);
                    GlobalConfig.setHorizontalVibration(
                            getApplicationContext(), true);
                    GlobalConfig.setCompassUnit(getApplicationContext(), true);
                    break;

                default:
                    break;
            }

        }

        /**
         * finish the activity when the back key is pressed
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            // Only the first event of a held back key finishes the screen. Repeated events have a
            // nonzero repeat count and are ignored.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && event.getRepeatCount() == 0)
            {
                finish();

            }
            // Returns false for every key and never calls super.onKeyDown. No key is reported as
            // consumed here, and the base class's own onKeyDown handling is not run.
            return false;
        }

    }
}
