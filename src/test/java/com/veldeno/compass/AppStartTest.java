/*
 * Checks the application's start-up state and when the full-screen video screen appears after the
 * app comes back from the background, all driven through AppDriver. Each test starts the compass
 * screen, sends the app away for a set number of milliseconds and then asserts which activity is
 * in front. The ad's playing state is read from the CompassApp companion. The VIP flag is the
 * static Constants.isVip, which the last test sets directly.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.veldeno.compass.compass.SLLCompassActivity;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.dialog.LoadingDialog;
import com.zenvivel.switchmodel.SMHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The application's start and the full-screen ad on a return from the background. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void applicationStartsWithTheStoredVipFlagAndTheLogger() {
        assertTrue(driver.app instanceof CompassApp);
        assertFalse(Constants.isVip);
        Logger.d("started");
        // Logger.d writes under the library's default tag, so a non-empty log for that tag shows
        // the logger was set up during start.
        assertFalse(ShadowLog.getLogsForTag("PRETTY_LOGGER").isEmpty());

        // The flag is read in onCreate, so after true is stored in the same preferences file, a
        // second onCreate turns Constants.isVip on.
        driver.app.getSharedPreferences("spfres", Context.MODE_PRIVATE).edit().putBoolean("is_vip", true).apply();
        driver.app.onCreate();
        assertTrue(Constants.isVip);
    }

    private void startCompass() {
        driver.launchCompass();
        driver.front(SLLCompassActivity.class);
    }

    @Test
    public void returningAfterTheIntervalShowsTheVideoAdUntilItIsClosed() {
        startCompass();
        driver.leaveFor(65_000);     // more than a minute away still counts as 65 s
        driver.front(FullVideoActivity.class);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadingDialog);
        // The loading dialog was shown and is already dismissed by the time the ad screen is in
        // front.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        driver.leaveFor(65_000);     // the ad screen itself is on the limit list
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        driver.tap("Close");
        driver.front(SLLCompassActivity.class);
        // Closing the ad must also clear the app-wide playing flag; the class name is only the
        // failure message.
        assertFalse(FullVideoActivity.class.getName(), CompassApp.Companion.isFullVideoIng());
    }

    @Test
    public void hotStartGatesSwitchIntervalAndVip() {
        // There are four absences in turn: switch off for 65 s; switch on with a 120 s interval
        // for 65 s; VIP for 125 s; non-VIP for 125 s. Only the last passes every gate, so only it
        // brings the video screen to the front.
        startCompass();
        Context app = driver.app;
        app.getSharedPreferences(SMHolder.PREFS, Context.MODE_PRIVATE).edit().putBoolean("full_video_open", false).apply();
        driver.leaveFor(65_000);
        driver.front(SLLCompassActivity.class);

        app.getSharedPreferences(SMHolder.PREFS, Context.MODE_PRIVATE).edit().putBoolean("full_video_open", true)
                .putInt("full_video_hot_interval", 120).apply();
        driver.leaveFor(65_000);
        driver.front(SLLCompassActivity.class);

        // Constants.isVip is static, so setting it here changes the gate without another onCreate;
        // 125 s is past the 120 s interval, so only this flag keeps the ad away.
        Constants.isVip = true;
        driver.leaveFor(125_000);
        driver.front(SLLCompassActivity.class);

        Constants.isVip = false;
        driver.leaveFor(125_000);
        driver.front(FullVideoActivity.class);
    }
}
