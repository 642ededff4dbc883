/*
 * Drives the SL compass screen's top menu into four screens through the AppDriver rule, which
 * supplies the app context, simulated sensors, clicks and the intents started outside the app.
 * Each test starts with open, which launches the compass screen, opens the menu and clicks one
 * entry. The tests then check the settings flags stored in GlobalConfig, the calibration dialog's
 * animation and shake handling, and the more screen's update check, rating link and about screen.
 * Each test ends back on the compass screen.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.widget.ImageView;

import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.compass.SLLCompassActivity;
import com.veldeno.compass.setting.QYAboutActivity;
import com.veldeno.compass.setting.SLMoreActivity;
import com.veldeno.compass.setting.ToggleButtonLin;
import com.veldeno.compass.utils.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens that the SL compass screen's menu opens: settings, calibration, more and about. */
@RunWith(RobolectricTestRunner.class)
public class SlScreensTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Each call launches the compass screen again, so every test reaches its entry the same way:
     * menu first, then the entry.
     */
    private void open(String button) {
        driver.launchCompass();
        driver.click("menu_top_setting");
        driver.click(button);
    }

    @Test
    public void settingsSwitchesAreKeptAndResetToDefaults() {
        Context app = driver.app;
        open("setting_set");
        String[] rows = {"compass_unit", "speed_unit", "altitude_unit", "horizontal_vibration_unit", "gps",
                "horizontal_vibration"};
        // One click on each of the six switches turns every flag off, so all six start on.
        for (String row : rows) {
            driver.click(row + "/togglebutton");
        }
        assertFalse(GlobalConfig.getCompassUnit(app) || GlobalConfig.getSpeedUnit(app)
                || GlobalConfig.getAltitudeUnit(app) || GlobalConfig.getLatitudeLongitudeUnit(app)
                || GlobalConfig.getGpsEnable(app) || GlobalConfig.getHorizontalVibration(app));
        // GPS is switched back on and the screen is left. The flag is then read from GlobalConfig,
        // not from the view, so the assertion shows the change was stored.
        driver.click("gps/togglebutton");
        driver.back();
        assertTrue(GlobalConfig.getGpsEnable(app));

        // After back, the menu has to be opened again to reach the settings screen.
        driver.click("menu_top_setting");
        driver.click("setting_set");
        // reply_default turns all six flags back on: the five still off and gps, which is already
        // on.
        driver.click("reply_default");
        assertTrue(GlobalConfig.getCompassUnit(app) && GlobalConfig.getSpeedUnit(app)
                && GlobalConfig.getAltitudeUnit(app) && GlobalConfig.getLatitudeLongitudeUnit(app)
                && GlobalConfig.getGpsEnable(app) && GlobalConfig.getHorizontalVibration(app));
        driver.click("back");
        driver.front(SLLCompassActivity.class);
    }

    @Test
    public void calibrationAnimatesAndAShakeEndsItWithVibrationAndToast() {
        open("calibration");
        driver.front(DialogActivity.class);
        // The calibration animation is the drawable of this ImageView.
        ImageView animation = (ImageView) driver.view("calibration_dialog");
        Drawable first = animation.getDrawable();
        // After 300 ms of looper time, the drawable has changed, so the animation has moved on.
        driver.idleFor(300);
        assertNotEquals(first, animation.getDrawable());

        // A resting reading, with gravity on z only, leaves the dialog open.
        driver.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);   // lying still
        driver.front(DialogActivity.class);
        // A 30 m/s² spike on x counts as a shake. It closes the dialog, brings back the compass
        // screen, runs a 60 ms vibration and shows the done toast.
        driver.sensor(Sensor.TYPE_ACCELEROMETER, 30, 0, 0);     // a shake
        driver.front(SLLCompassActivity.class);
        Vibrator vibrator = (Vibrator) driver.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        assertEquals("Calibration done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreShowsTheVersionChecksTheNetworkRatesAndOpensAbout() {
        // The menu entry named about opens SLMoreActivity; the about screen is one level deeper,
        // behind that screen's about row.
        open("about");
        driver.front(SLMoreActivity.class);
        assertEquals("Check for updates, version 1.0", driver.text("version_update"));

        // With the default network state, the check shows no toast. Once the active network is
        // cleared, the same click shows the offline message.
        driver.click("version_update");
        assertEquals(0, ShadowToast.shownToastCount());
        ConnectivityManager network = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        driver.click("version_update");
        assertEquals("The network is not available", ShadowToast.getTextOfLatestToast());

        driver.click("rate_in_the_appstore");
        // The last intent in startedElsewhere is the one the rating row just sent.
        Intent market = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
        assertEquals("market://details?id=com.veldeno.compass", market.getDataString());
        // checkActivities(true) makes Robolectric reject intents that no activity resolves. The
        // second click therefore fails and shows the error toast.
        shadowOf(driver.app).checkActivities(true);
        driver.click("rate_in_the_appstore");
        assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());

        driver.click("about");
        driver.front(QYAboutActivity.class);
        driver.click("back");
        driver.front(SLMoreActivity.class);
        driver.click("back");
        driver.front(SLLCompassActivity.class);
    }
}
