/*
 * Checks the share-location screen and the feed screen through AppDriver: the share button with
 * and without a location fix, the JPEG it writes, and the intents it sends out. Location
 * permissions are granted before launch, and fixes and addresses are fed in. Started intents are
 * read from driver.startedElsewhere. install registers activities with the Robolectric package
 * manager so those intents can resolve. Native graphics mode is used so the saved image has real
 * pixels to inspect.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.veldeno.compass.compass.FindActivity;
import com.veldeno.compass.sharelocation.SLMainActivity;
import com.veldeno.compass.weather.util.DisplayUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The share-location screen and the feed screen, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLocationTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    private void shareScreen() {
        driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver.launch("sharelocation.SLMainActivity");
        driver.front(SLMainActivity.class);
    }

    /** An activity of another app, or of the system, that Android can start. */
    private void install(String packageName, String activity, IntentFilter filter) {
        // Implicit intents resolve only to activities whose filter has CATEGORY_DEFAULT, so it is
        // added to the given filter, which is changed in place.
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareWithoutAFixOnlyToasts() {
        shareScreen();
        // Without a fix, the share panel stays hidden and nothing is started outside the app.
        driver.click("share_btn");
        assertEquals("Your location is not known yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, driver.view("share_rel").getVisibility());
        assertTrue(driver.startedElsewhere.isEmpty());
    }

    @Test
    public void markerShowsTheAddressAndShareSendsTheCentreOfTheMapToEachTarget() throws IOException {
        shareScreen();
        driver.address("Tiananmen, Beijing");
        driver.fix(39.9042, 116.4074, 50, 2);
        assertTrue(driver.shows("Tiananmen, Beijing"));

        driver.click("share_btn");
        assertEquals(View.VISIBLE, driver.view("share_rel").getVisibility());
        // Sharing writes location.jpg at the root of external storage; its size is 206 × 120 dp
        // converted to pixels for this device.
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "location.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(DisplayUtils.INSTANCE.dp2px(driver.app, 206), saved.getWidth());
        assertEquals(DisplayUtils.INSTANCE.dp2px(driver.app, 120), saved.getHeight());
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);     // the marker
        // The centre pixel must be strongly red with little green, which is where the marker is
        // drawn; the hex value is only the failure message.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 180 && Color.green(centre) < 100);

        // From here on, an intent that matches no activity makes the start fail, so the chooser
        // activity is registered before sharing to a target whose app is absent.
        shadowOf(driver.app).checkActivities(true);
        install("android", "com.android.internal.app.ChooserActivity", new IntentFilter(Intent.ACTION_CHOOSER));
        driver.click("qq");                                   // QQ is not installed
        Intent chooser = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
        // Without the target app, the share falls back to a chooser titled Share to.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));

        String[][] targets = {{"wechat", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"},
                {"qq", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"},
                {"wechatmomoents", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"}};
        for (String[] target : targets) {
            install(target[1], target[2], IntentFilter.create(Intent.ACTION_SEND, "image/*"));
            driver.click(target[0]);
            Intent sent = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
            assertEquals(new ComponentName(target[1], target[2]), sent.getComponent());
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("I am here: Tiananmen, Beijing. Come and share your location too!",
                    sent.getStringExtra(Intent.EXTRA_TEXT));
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.veldeno.compass.fileprovider/external/location.jpg", image.toString());
        }
        // A second press on the share button hides the panel again.
        driver.click("share_btn");
        assertEquals(View.GONE, driver.view("share_rel").getVisibility());
    }

    @Test
    public void feedScreenShowsTheFeedStandInAndBackFinishesIt() {
        driver.launch("compass.FindActivity");
        driver.front(FindActivity.class);
        // The screen, started by its own intent, must show this exact text, and its back button
        // must finish it, leaving no activity in front.
        assertTrue(driver.shows("Feed stand-in: no ad network (YOUR_TX_POS_ID)"));
        driver.click("find_back");
        assertNull(driver.front());
    }
}
