/*
 * Exercises MainActivity's tab screen through the AppDriver rule. Each bottom tab selects one page
 * of a ViewPager, and the selected tab's label turns white while the others are grey. The tests
 * feed accelerometer and magnetic readings to the compass and level pages, and grant or withhold
 * location and camera permissions to see the prompts. They also post VIP events on the shared bus
 * and read private fields with ReflectionHelpers. Static state such as Constants.isVip,
 * MainActivity.isCurGradienterPage and VipBilling.paid lives outside any one test, so the test
 * that sets paid resets it in finally.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.compass.MainActivity;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.fragment.FirstFragment;
import com.veldeno.compass.pay.BuyVIPActivity;
import com.veldeno.compass.pay.VIPMessageEvent;
import com.veldeno.compass.setting.QYAboutActivity;
import com.veldeno.compass.setting.ToggleButtonLin;
import com.veldeno.compass.utils.GlobalConfig;
import com.veldeno.compass.utils.SpfresUtils;
import com.zenvivel.dtcommon.privacy.AgreementActivity;
import com.zenvivel.dtcommon.privacy.ICPActivity;
import com.zenvivel.dtcommon.privacy.PraiseDialog;
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity;
import com.zenvivel.dtcommon.utils.PopwindowsManager;

import billing.VipBilling;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Locale;

/** The tab screen, started from the MainActivity launcher. */
@RunWith(RobolectricTestRunner.class)
public class TabScreenTest {
    /**
     * Label colour of the selected tab.
     */
    private static final int WHITE = Color.WHITE;
    /**
     * Label colour of an unselected tab.
     */
    private static final int GREY = Color.parseColor("#3C3C3C");

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * The two sensors are added before the launch so the activity finds them when it starts. The
     * activity is returned once it is in front.
     */
    private MainActivity tabs() {
        driver.withSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        driver.launch("compass.MainActivity");
        return driver.front(MainActivity.class);
    }

    private int page() {
        return ((ViewPager) driver.view("main_viewpager")).getCurrentItem();
    }

    private int colour(String id) {
        return ((TextView) driver.view(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSelectTheirPagesAndTheHighlightFollows() {
        tabs();
        // Page 1 is the start page, and its tab is highlighted.
        assertEquals(1, page());
        assertEquals(WHITE, colour("main_homepage_fra_txt"));

        // The level tab selects page 0 and sets the static isCurGradienterPage flag. The my tab,
        // page 2, clears that flag.
        driver.click("sp_layout");
        assertEquals(0, page());
        assertTrue(MainActivity.isCurGradienterPage);
        assertEquals(WHITE, colour("sp_txt"));
        assertEquals(GREY, colour("main_homepage_fra_txt"));

        driver.click("main_my_layout");
        assertEquals(2, page());
        assertFalse(MainActivity.isCurGradienterPage);
        assertEquals(WHITE, colour("main_my_txt"));
        assertEquals(GREY, colour("sp_txt"));
    }

    @Test
    public void weatherAndMapTabsAskForLocationFirst() {
        tabs();
        driver.click("zx_layout");
        // Without location permission, the weather tab leaves the pager on page 1 and shows the
        // permission prompt instead.
        assertEquals(1, page());
        assertTrue(PopwindowsManager.getInstance().isShowPermissionAlertPopWin());
        // The prompt is dismissed so the next check sees a prompt opened by the next click.
        PopwindowsManager.getInstance().dismissPermissionPopWin();

        driver.click("main_ranking_layout");
        // The map tab does move the pager to page 5, but its label stays grey and the prompt
        // appears as well.
        assertEquals(5, page());
        assertTrue(PopwindowsManager.getInstance().isShowPermissionAlertPopWin());
        assertEquals(GREY, colour("main_ranking_txt"));
        PopwindowsManager.getInstance().dismissPermissionPopWin();

        // Once location is granted, the weather tab reaches page 4 and both tabs highlight; the
        // map view is shown on page 5.
        driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver.click("zx_layout");
        assertEquals(4, page());
        assertEquals(WHITE, colour("zx_txt"));
        driver.click("main_ranking_layout");
        assertEquals(5, page());
        assertEquals(WHITE, colour("main_ranking_txt"));
        assertTrue(driver.view("mapview").isShown());
    }

    @Test
    public void permissionPromptAsksAndTheGrantReachesTheScreen() {
        tabs();
        driver.click("zx_layout");
        // Tapping OK closes the prompt. The system request that follows is answered yes, and that
        // alone is enough for the weather tab to open page 4.
        driver.tap("OK");
        assertFalse(PopwindowsManager.getInstance().isShowPermissionAlertPopWin());
        driver.answerPermissions(true);
        driver.click("zx_layout");
        assertEquals(4, page());
    }

    /**
     * Gravity straight down on z, with a field in the y–z plane, is a flat, still device. The 3100
     * ms idle gives the level time to follow the reading.
     */
    private void levelReading() {
        driver.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        driver.idleFor(3100);
    }

    /** The length of the last vibration, 0 before any. */
    private long vibration() {
        // The shadow reports the length of the last vibration request.
        Vibrator vibrator = (Vibrator) driver.app.getSystemService(Context.VIBRATOR_SERVICE);
        return shadowOf(vibrator).getMilliseconds();
    }

    @Test
    public void levelVibratesInTheCentreOnlyWhenShownAndSwitchedOn() {
        tabs();
        // Vibration needs three things: the level page shown, the horizontal vibration setting on,
        // and a centred reading. The first two readings each lack one of these and leave 0; the
        // third vibrates for 200 ms.
        levelReading();                          // level page not shown
        assertEquals(0, vibration());

        driver.click("sp_layout");
        GlobalConfig.setHorizontalVibration(driver.app, false);
        levelReading();
        assertEquals(0, vibration());

        GlobalConfig.setHorizontalVibration(driver.app, true);
        levelReading();
        assertEquals(200, vibration());
    }

    @Test
    public void levelBubbleLeavesTheCentreWhenTilted() {
        tabs();
        driver.click("sp_layout");
        // Three on x against 9.3 on z is a tilt of about 18 degrees. The bubble leaves the centre,
        // so there is no vibration and the private roll field exceeds 0.2.
        driver.sensor(Sensor.TYPE_ACCELEROMETER, 3, 0, 9.3f);
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        driver.idleFor(3100);
        assertEquals(0, vibration());
        float roll = ReflectionHelpers.getField(driver.view("gradienter_view"), "roll");
        assertTrue(Math.abs(roll) > 0.2);
    }

    @Test
    public void bannerShowsForNonVipAndAVipEventHidesIt() {
        tabs();
        assertEquals(View.VISIBLE, driver.view("banner").getVisibility());
        // A non-VIP user sees the banner holding one ad view.
        assertEquals(1, ((ViewGroup) driver.view("banner")).getChildCount());

        // The 300 ms idle lets the bus event reach the screen, which sets isVip and hides the
        // banner.
        BusProvider.getBus().post(new VIPMessageEvent(true));
        driver.idleFor(300);
        assertTrue(Constants.isVip);
        assertEquals(View.GONE, driver.view("banner").getVisibility());
    }

    @Test
    public void compassTabShowsHeadingAndFieldWithItsColourBands() {
        tabs();
        // A field of (0, 30, −40) has magnitude √(900 + 1600) = 50 µT and is shown with one
        // decimal. With its horizontal part along y, the heading reads N, and the text stays white
        // in this band.
        driver.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        driver.idleFor(600);
        assertEquals("N", driver.text("layout_direction"));
        assertEquals("50.0μT", driver.text("sudu_txt"));
        assertEquals(Color.WHITE, colour("sudu_txt"));

        // For (0, 60, −50), √(3600 + 2500) ≈ 78.1 µT puts the text in the yellow band, and the
        // calibration link stays hidden.
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 60, -50);      // 78.1
        assertEquals(Color.parseColor("#FFCD42"), colour("sudu_txt"));
        assertEquals(View.GONE, driver.view("jz_txt").getVisibility());

        // For (0, 57, −76), √(3249 + 5776) = √9025 = 95.0 µT gives the red band. The calibration
        // link is then clicked and opens the calibration dialog.
        driver.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 57, -76);      // 95.0
        assertEquals("95.0μT", driver.text("sudu_txt"));
        assertEquals(Color.parseColor("#D81E06"), colour("sudu_txt"));
        driver.click("jz_txt");
        driver.front(DialogActivity.class);
    }

    @Test
    public void arModeAsksForTheCameraThenShowsThePreview() throws InterruptedException {
        // The back camera is added before launch so the camera provider has one to find.
        driver.withBackCamera();
        tabs();
        // The AR button first asks for the camera permission, which is answered yes.
        driver.click("ar_btn");
        driver.answerPermissions(true);
        // The compass page is the FirstFragment held by the activity's fragment manager.
        Fragment compass = driver.front(MainActivity.class).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FirstFragment).findFirst().get();
        // The provider arrives asynchronously, so its private field is polled rather than read at
        // once.
        driver.waitFor("the camera", () -> ReflectionHelpers.getField(compass, "mCameraProvider") != null);
        ProcessCameraProvider camera = ReflectionHelpers.getField(compass, "mCameraProvider");
        assertEquals(1, camera.getAvailableCameraInfos().size());
        assertEquals("标准模式", driver.text("ar_btn"));
        assertEquals(View.VISIBLE, driver.view("previewView").getVisibility());
        assertTrue(previewBound(camera));
        // leaveFor sends the app to the background for a second. On return the preview is bound
        // again, which waitFor polls for.
        driver.leaveFor(1000);
        driver.waitFor("the preview bound again", () -> previewBound(camera));
        driver.click("ar_btn");
        assertEquals("AR模式", driver.text("ar_btn"));
        assertEquals(View.GONE, driver.view("previewView").getVisibility());
    }

    /**
     * Reaches through CameraX's private provider and repository to list the lifecycle cameras. The
     * preview counts as bound when any of them has a use case attached. This depends on those
     * internal field and method names.
     */
    private static boolean previewBound(ProcessCameraProvider camera) {
        Object cameras = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "lifecycleCameraProvider"), "lifecycleCameraRepository");
        return ReflectionHelpers.<Collection<LifecycleCamera>>callInstanceMethod(cameras, "getLifecycleCameras").stream()
                .anyMatch(c -> !c.getUseCases().isEmpty());
    }

    @Test
    public void compassLocationLinksAskForThePermissionThenToggle() {
        tabs();
        // The altitude link asks for location first. With permission it starts locating, and its
        // text becomes the stop label.
        driver.click("haiba_txt");
        assertTrue(PopwindowsManager.getInstance().isShowPermissionAlertPopWin());
        PopwindowsManager.getInstance().dismissPermissionPopWin();
        driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver.click("haiba_txt");
        assertEquals("Stop locating", driver.text("haiba_txt"));
    }

    @Test
    public void myPageRowsOpenTheirScreensAndActions() {
        tabs();
        driver.click("main_my_layout");
        // Each row pairs a view id with the activity class it must open.
        String[][] rows = {{"jiaozhun_layout", DialogActivity.class.getName()},
                {"setting_layout", ToggleButtonLin.SettingActivity.class.getName()},
                {"about_layout", QYAboutActivity.class.getName()},
                {"logo_qx", PrivacyPolicyActivity.class.getName()},
                {"yh", AgreementActivity.class.getName()},
                {"icp", ICPActivity.class.getName()}};
        for (String[] row : rows) {
            driver.click(row[0]);
            assertEquals(row[1], driver.front().getClass().getName());
            // Back after each row returns to MainActivity, so the next row's view can be clicked.
            driver.back();
            driver.front(MainActivity.class);
        }

        driver.click("about_layout_feedback");
        // The feedback row sends a mailto intent, which is recorded in startedElsewhere.
        Intent mail = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
        assertEquals("mailto:support@mailbox.example", mail.getDataString());
        driver.click("logo_feedback");
        // The logo's feedback entry copies a contact address to the clipboard, where it is read
        // back as the first clip item.
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("contact@company.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyingVipUnpaidLeavesTheCardUnchanged() {
        tabs();
        driver.click("main_my_layout");
        assertEquals("VIP去广告", driver.text("card_name"));
        assertEquals("立即购买", driver.text("card_buy"));
        // VipBilling.paid is false by default, so the purchase reports the unpaid result. The card
        // title, the hidden time row and isVip all stay as they were.
        driver.click("card_buy");
        driver.click("buy_vip");
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        driver.back();
        assertEquals("VIP去广告", driver.text("card_name"));
        assertEquals(View.GONE, driver.view("card_time").getVisibility());
        assertFalse(Constants.isVip);
    }

    @Test
    public void buyingVipPaidMakesTheUserVipAndTheCardSaysSo() {
        // paid is a static flag, so it is set before the launch and reset in finally; tests run
        // after this one then see it false again.
        ReflectionHelpers.setStaticField(VipBilling.class, "paid", true);
        try {
            tabs();
            driver.click("main_my_layout");
            driver.click("card_buy");
            driver.click("buy_vip");
            driver.front(MainActivity.class);
            // Both the in-memory flag and the stored preference turn on, and the card counts 365
            // days.
            assertTrue(Constants.isVip && SpfresUtils.getIsVip());
            assertEquals("VIP会员", driver.text("card_name"));
            assertEquals("会员还有365天到期", driver.text("card_time"));
        } finally {
            ReflectionHelpers.setStaticField(VipBilling.class, "paid", false);
        }
    }

    @Test
    public void vipCardCountsDaysThenHours() {
        tabs();
        driver.click("main_my_layout");
        // memberSurplusTime is seconds left, and each event redraws the card. 259200 s shows 3
        // days and 43200 s shows 12 hours. 84600 s (23.5 h) shows 1 day, and 1800 s (half an hour)
        // shows 1 hour.
        double[] seconds = {3 * 86400, 12 * 3600, 23.5 * 3600, 1800};
        String[] texts = {"会员还有3天到期", "会员还有12小时到期", "会员还有1天到期", "会员还有1小时到期"};
        for (int i = 0; i < seconds.length; i++) {
            Constants.memberSurplusTime = seconds[i];
            BusProvider.getBus().post(new VIPMessageEvent(true));
            driver.idleFor(300);
            assertEquals("VIP会员", driver.text("card_name"));
            assertEquals(texts[i], driver.text("card_time"));
        }

        // a locale that writes decimals with a comma counts the hours the same
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma. The default locale is restored in finally
        // so later tests keep their own.
        Locale.setDefault(Locale.GERMANY);
        try {
            Constants.memberSurplusTime = 12 * 3600;
            BusProvider.getBus().post(new VIPMessageEvent(true));
            driver.idleFor(300);
            assertEquals("会员还有12小时到期", driver.text("card_time"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void mapShowsMyLocationAndTheButtonSwitchesTheRotateMode() {
        // Location is granted before the launch so the map tab opens its page straight away.
        driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tabs();
        driver.click("main_ranking_layout");
        TextureMapView map = (TextureMapView) driver.view("mapview");
        // A fix sets the map's private myLocation field.
        driver.fix(39.9042, 116.4074, 0, 0);
        assertNotNull(ReflectionHelpers.getField(map.getMap(), "myLocation"));

        AMap aMap = map.getMap();
        // The first click switches to the rotate-no-centre mode, and the next switches back to
        // location rotate.
        driver.click("map_mos_img");
        assertEquals(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER, (int) ReflectionHelpers.getField(aMap, "locationType"));
        driver.click("map_mos_img");
        assertEquals(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE, (int) ReflectionHelpers.getField(aMap, "locationType"));

        // the level tab is far enough away that the map's view goes; the new one is set up again
        driver.click("sp_layout");
        // The 1000 ms of animation lets the pager finish scrolling. By the identity check below,
        // the map page's view has been replaced, and the new view must get its own location and
        // mode switching.
        driver.animate(1000);
        driver.click("main_ranking_layout");
        driver.animate(1000);
        TextureMapView again = (TextureMapView) driver.view("mapview");
        assertTrue(again != map);
        driver.fix(31.2304, 121.4737, 0, 0);
        assertNotNull(ReflectionHelpers.getField(again.getMap(), "myLocation"));
        driver.click("map_mos_img");
        assertEquals(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER, (int) ReflectionHelpers.getField(again.getMap(), "locationType"));
    }

    @Test
    public void ratingPromptComesOnALaterLaunchUntilAnswered() {
        tabs();
        // The first launch shows no rating prompt; the next launch does. Closing it sets isPraise
        // to true.
        assertNull(ShadowDialog.getLatestDialog());
        driver.back();
        driver.launch("compass.MainActivity");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PraiseDialog);
        driver.tap("Close");
        assertTrue(GlobalConfig.getIsPraise(driver.app));

        driver.back();
        // reset clears the recorded dialogs, so a null latest dialog means none appeared on this
        // launch.
        ShadowDialog.reset();
        driver.launch("compass.MainActivity");
        assertNull("not again within a day", ShadowDialog.getLatestDialog());

        driver.back();
        // After 25 hours, more than a day has passed, so the prompt returns. Thumbs up answers it
        // and turns isPraise off.
        driver.idleFor(25 * 3600 * 1000L);
        driver.launch("compass.MainActivity");
        driver.tap("Close");                    // a day away: the hot start's video ad first
        driver.tap("Thumbs up");
        assertFalse(GlobalConfig.getIsPraise(driver.app));
    }

    @Test
    public void androidIdIsStoredFirstAndAChangeReported() {
        // The ANDROID_ID set before the first launch is stored. After it changes, the next launch
        // logs the change event under that tag.
        android.provider.Settings.Secure.putString(driver.app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "abc123");
        tabs();
        assertEquals("abc123", GlobalConfig.getAndoridId(driver.app));
        android.provider.Settings.Secure.putString(driver.app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "def456");
        driver.back();
        driver.launch("compass.MainActivity");
        assertTrue(ShadowLog.getLogsForTag("UMPostUtils").stream().anyMatch(l -> l.msg.equals("event android_id_change")));
    }

    @Test
    public void feedTabHoldsTheFeedStandIn() {
        tabs();
        // The feed page holds a single TextView, recognised by its text prefix.
        ViewGroup feed = (ViewGroup) driver.view("zx_layout_de");
        assertEquals(1, feed.getChildCount());
        assertTrue(((TextView) feed.getChildAt(0)).getText().toString().startsWith("Feed stand-in"));
    }
}
