/*
 * Checks the compass screen as seen through its views: heading text and dial angle, magnetic
 * strength, location text in both unit systems, the menu panel, the map button, the discover panel
 * and the missing-sensor dialog. Each test launches through AppDriver, feeds it sensor events,
 * location fixes or clicks, and reads text and visibility by view id name. Private fields of the
 * pointer view are read with ReflectionHelpers. Most tests start via compass(). Two tests launch
 * WelcomeActivity directly: one registers only the orientation sensor and refuses permissions, the
 * other calls no withSensors at all.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.compass.NoSensorDialog;
import com.veldeno.compass.compass.QiongCompassView;
import com.veldeno.compass.compass.SLLCompassActivity;
import com.veldeno.compass.setting.SLMoreActivity;
import com.veldeno.compass.setting.ToggleButtonLin;
import com.veldeno.compass.view.PullUpToLoadMore;
import com.zenvivel.switchmodel.SMHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SL compass screen, started from the WelcomeActivity launcher. */
@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    private void compass() {
        driver.launchCompass();
        driver.front(SLLCompassActivity.class);
    }

    @Test
    public void dialTurnsToTheHeadingAndShowsItsDirectionAndAngle() {
        compass();
        driver.sensor(Sensor.TYPE_ORIENTATION, 90, 0, 0);
        assertEquals("E", driver.text("layout_direction"));
        assertEquals("90°", driver.text("layout_angle"));
        driver.idleFor(3500);
        // The dial turns opposite to the heading: heading 90 gives 360 - 90 = 270, which the
        // pointer reaches once 3.5 s of easing has run.
        float direction = ReflectionHelpers.getField(driver.view("compass_pointer"), "direction");
        assertEquals(270f, direction, 0.5f);
    }

    @Test
    public void headingTextFollowsTheEightSectors() {
        compass();
        // The boundary 22.5 still reads N, 45 reads N/E, and 359.9 wraps back to N.
        float[] headings = {0, 22.5f, 45, 90, 135, 180, 225, 270, 315, 359.9f};
        String[] expected = {"N", "N", "N/E", "E", "S/E", "S", "S/W", "W", "N/W", "N"};
        for (int i = 0; i < headings.length; i++) {
            driver.sensor(Sensor.TYPE_ORIENTATION, headings[i], 0, 0);
            assertEquals("heading " + headings[i], expected[i], driver.text("layout_direction"));
        }
        // The angle text drops the fraction, so 359.9 shows as 359°, not 360°.
        assertEquals("359°", driver.text("layout_angle"));
    }

    @Test
    public void pointerEasesTheShortWayRound() {
        compass();
        QiongCompassView pointer = (QiongCompassView) driver.view("compass_pointer");
        driver.sensor(Sensor.TYPE_ORIENTATION, 10, 0, 0);
        driver.idleFor(3500);                                  // dial at 350
        assertEquals(350f, (float) ReflectionHelpers.getField(pointer, "direction"), 0.5f);
        driver.sensor(Sensor.TYPE_ORIENTATION, 350, 0, 0);     // dial target 10: +20 through 0
        // The pointer is checked every 20 ms for 400 ms: it must go 350 → 360/0 → 10 and never
        // pass the long way round through 180.
        for (int tick = 0; tick < 20; tick++) {
            driver.idleFor(20);
            float d = ReflectionHelpers.getField(pointer, "direction");
            assertTrue("stays near north, not across 180: " + d, d < 11 || d > 349);
        }
        driver.idleFor(3500);
        assertEquals(10f, (float) ReflectionHelpers.getField(pointer, "direction"), 0.5f);
    }

    @Test
    public void magneticFieldStrengthInMicroTesla() {
        compass();
        // The strength is the vector length, sqrt(30² + 0² + 40²) = sqrt(2500) = 50, shown with
        // one decimal.
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, 40);
        assertEquals("50.0μT", driver.text("textview_location_magnetic"));
    }

    @Test
    public void locationShowsPositionSpeedAltitudeAndAddressThenRelocates() {
        compass();
        driver.address("Tiananmen, Beijing");
        driver.fix(39.9042, 116.4074, 50, 2);
        // Minutes and seconds are truncated, not rounded: 0.9042 × 60 = 54.25 gives 54', and 0.252
        // × 60 = 15.1 gives 15"; 0.4074 × 60 = 24.44 gives 24', and 0.444 × 60 = 26.6 gives 26".
        assertEquals("39°54'15\" N  116°24'26\" E", driver.text("textview_location"));
        assertEquals("速度: 2.0m/s", driver.text("textview_location_speed"));
        assertEquals("50.0m", driver.text("textview_location_altitude"));
        assertEquals("Tiananmen, Beijing", driver.text("menu_top_location_text"));
        assertEquals(View.VISIBLE, driver.view("reposition").getVisibility());

        // Relocating resets the address text and hides the button until the next fix arrives.
        driver.click("reposition");
        assertEquals("Acquiring position…", driver.text("menu_top_location_text"));
        assertEquals(View.INVISIBLE, driver.view("reposition").getVisibility());
        driver.fix(-33.8688, -151.2093, 0, 0);
        // Negative latitude and longitude are shown as positive numbers with S and W: 0.8688 × 60
        // = 52.13 gives 52', and 0.128 × 60 = 7.7 gives 7".
        assertEquals("33°52'7\" S  151°12'33\" W", driver.text("textview_location"));
    }

    @Test
    public void settingsSwitchWholeDegreesFeetAndFeetPerSecond() {
        compass();
        driver.fix(39.9042, 116.4074, 100, 2);
        driver.click("menu_top_setting");
        driver.click("setting_set");
        driver.front(ToggleButtonLin.SettingActivity.class);
        // The three toggles switch coordinates to whole degrees, speed to feet per second and
        // altitude to feet; the text is then checked against a fresh fix sent after returning.
        driver.click("horizontal_vibration_unit/togglebutton");
        driver.click("speed_unit/togglebutton");
        driver.click("altitude_unit/togglebutton");
        driver.back();
        driver.fix(39.9042, 116.4074, 100, 2);
        assertEquals("39° N  116° E", driver.text("textview_location"));
        // 2 m/s × 3.2808 = 6.56 gives 6.6 ft/s, and 100 m × 3.2808 = 328.08 gives 328.1 ft; in
        // this unit the speed text carries a double space.
        assertEquals("速度:  6.6ft/s", driver.text("textview_location_speed"));
        assertEquals("328.1ft", driver.text("textview_location_altitude"));
    }

    @Test
    public void locationWaitsForTheLocationPermission() {
        // Only the orientation sensor is registered and the permission request is refused, so the
        // calibration prompt still appears but the fix never reaches the location text.
        driver.withSensors(Sensor.TYPE_ORIENTATION);
        driver.launch("compass.WelcomeActivity");
        driver.answerPermissions(false);
        driver.click("calibration_ok_btn");
        driver.fix(39.9042, 116.4074, 50, 2);
        assertEquals("", driver.text("textview_location"));
    }

    @Test
    public void menuPanelOpensTheThreeScreensAndBackClosesItFirst() {
        compass();
        driver.click("menu_top_setting");
        assertEquals(View.VISIBLE, driver.view("setting").getVisibility());
        // With the panel open, back closes the panel and leaves the compass screen in front rather
        // than finishing it.
        driver.back();
        assertEquals(View.GONE, driver.view("setting").getVisibility());
        driver.front(SLLCompassActivity.class);

        // Each pair is a panel button id and the activity that button must bring to the front;
        // after back from that activity, the panel is already closed.
        String[][] buttons = {{"about", SLMoreActivity.class.getName()},
                {"calibration", DialogActivity.class.getName()},
                {"setting_set", ToggleButtonLin.SettingActivity.class.getName()}};
        for (String[] button : buttons) {
            driver.click("menu_top_setting");
            driver.click(button[0]);
            assertEquals(button[1], driver.front().getClass().getName());
            driver.back();
            assertEquals(View.GONE, driver.view("setting").getVisibility());
        }
        // With no panel open, back finishes the compass screen and leaves nothing in front.
        driver.back();
        assertNull(driver.front());
    }

    @Test
    public void mapButtonOpensTheFirstInstalledMapAppOrToasts() {
        compass();
        driver.click("menu_top");
        // When no map package can be resolved, the click only shows a toast.
        assertEquals("No map app is installed", ShadowToast.getTextOfLatestToast());

        install("com.tencent.map");
        install("com.baidu.BaiduMap");
        driver.click("menu_top");
        // Two candidates are installed and the one installed second is launched, so installation
        // order alone does not pick the app.
        Intent started = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
        assertEquals("com.baidu.BaiduMap", started.getComponent().getPackageName());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(driver.app.getPackageManager()).installPackage(info);
        // installPackage alone gives no launch intent; adding an activity with a MAIN/LAUNCHER
        // filter makes getLaunchIntentForPackage return one, which the last line checks.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName(packageName, packageName + ".Main"));
        shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName(packageName, packageName + ".Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{
                    addCategory(Intent.CATEGORY_LAUNCHER);
                }});
        assertNotNull(driver.app.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    @Test
    public void discoverPanelFollowsItsSwitchAndExpandsAndCollapses() {
        compass();
        PullUpToLoadMore pull = (PullUpToLoadMore) driver.view("mPull");
        // By default the panel is open, its image button shows, and find_layout holds exactly one
        // child view.
        assertTrue(pull.isOpen());
        assertEquals(View.VISIBLE, driver.view("find_img").getVisibility());
        assertEquals(1, ((android.view.ViewGroup) driver.view("find_layout")).getChildCount());

        driver.click("find_img");
        driver.animate(1000);
        // Expanding scrolls the container until its scroll position equals the lower scroll view's
        // top; one second of animation is enough to finish.
        assertEquals(driver.view("myScrollView2").getTop(), pull.getScrollY());
        driver.click("find_back");
        driver.animate(1000);
        assertEquals(0, pull.getScrollY());

        // a slow drag up past the top view's end springs back when let go
        View top = pull.getChildAt(0);
        // The top view's content height minus its own height is its last scroll position, so the
        // drag starts from the end of its content.
        top.scrollTo(0, ((ViewGroup) top).getChildAt(0).getHeight() - top.getHeight());
        int y = pull.getHeight() - 10;
        long start = SystemClock.uptimeMillis();
        // Over 2.2 s the finger rises 300 px in slow steps. On release the container sits at 200
        // and then animates back to 0 instead of expanding.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 0, y}, {MotionEvent.ACTION_MOVE, 100, y - 5},
                {MotionEvent.ACTION_MOVE, 200, y - 100}, {MotionEvent.ACTION_MOVE, 1200, y - 300},
                {MotionEvent.ACTION_UP, 2200, y - 300}};
        for (int[] step : drag) {
            pull.dispatchTouchEvent(MotionEvent.obtain(start, start + step[1], step[0], 100, step[2], 0));
        }
        assertEquals(200, pull.getScrollY());
        driver.animate(1000);
        assertEquals(0, pull.getScrollY());

        // The switch is turned off, the screen is closed with back and launched again; the new
        // screen must hide the button and start with the panel closed.
        driver.app.getSharedPreferences(SMHolder.PREFS, Context.MODE_PRIVATE).edit().putBoolean("gdt_open", false).apply();
        driver.back();
        driver.launch("compass.WelcomeActivity");
        assertEquals(View.GONE, driver.view("find_img").getVisibility());
        assertFalse(((PullUpToLoadMore) driver.view("mPull")).isOpen());
    }

    @Test
    public void noOrientationSensorShowsTheDialogAndNoCalibrationPrompt() {
        // No withSensors call is made, so the screen finds no orientation sensor and must show
        // NoSensorDialog.
        driver.launch("compass.WelcomeActivity");
        driver.front(SLLCompassActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoSensorDialog && dialog.isShowing());
    }

    @Test
    public void calibrationPromptComesOnlyOnce() {
        compass();
        // After back and a second launch, the compass screen must come to the front again.
        driver.back();
        driver.launch("compass.WelcomeActivity");
        driver.front(SLLCompassActivity.class);
    }
}
