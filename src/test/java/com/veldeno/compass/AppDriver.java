package com.veldeno.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.blankj.rxbus.RxBus;
import com.veldeno.compass.weather.api.RetrofitRequest;
import com.veldeno.compass.weather.util.DataBaseOpenHelper;
import com.veldeno.compass.weather.util.SettingConfig;
import com.veldeno.compass.compass.MainActivity;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.fragment.GradienterFragment;
import com.zenvivel.dtcommon.utils.PopwindowsManager;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import retrofit2.Retrofit;
import weatherserver.WeatherServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: the manifest's content providers, then
 * activities as they are started (each new one on top, a finished one off), and the user's and the
 * device's input as steps. Shared by StartApp and the tests.
 */
public class AppDriver implements TestRule {
    /** The wall clock at the start of the run, for the app's clock, which Robolectric starts near 0
     *  (java.time reads the real clock, which Robolectric leaves alone). */
    private static final long WALL_CLOCK = Instant.now().toEpochMilli();
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ShadowActivity.PermissionsRequest> answered =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsSeen;
    /** What the app started outside itself (other apps, the store, a share target), oldest first. */
    public final List<Intent> startedElsewhere = new ArrayList<>();
    private int startedElsewhereSeen;
    /** What address() set, null until then. */
    private List<Address> addresses;

    /** The manifest's content providers, which Robolectric registers but does not create, each
     *  created with its declared info as Android does. Robolectric
     *  makes a new Application for each test but keeps static state: the singletons that hold
     *  something of the last test's app start empty. */
    public AppDriver() {
        Constants.memberSurplusTime = 0;
        CompassApp.Companion.setFullVideoIng(false);
        MainActivity.isCurGradienterPage = false;
        ReflectionHelpers.setStaticField(GradienterFragment.class, "isVibrate", false);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingConfig.class, "sSettingConfig", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(DataBaseOpenHelper.class, "mDbMaps")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        pointWeatherAt(localWeather().baseUrl());
        ((List<?>) ReflectionHelpers.getField(RxBus.getDefault(), "subscriptions")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(RxBus.getDefault(), "stickyEvents")).clear();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                            .create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As a rule, it leaves the process lifecycle as a new process finds it, since Robolectric keeps
     *  that singleton, with its counts and observers, from one test to the next. */
    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    awaitWeatherRequests();
                    LifecycleOwner owner = ProcessLifecycleOwner.get();
                    ReflectionHelpers.setField(owner, "mStartedCounter", 0);
                    ReflectionHelpers.setField(owner, "mResumedCounter", 0);
                    ReflectionHelpers.setField(owner, "mPauseSent", true);
                    ReflectionHelpers.setField(owner, "mStopSent", true);
                    ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
                }
            }
        };
    }

    private static WeatherServer weather;

    /** The weather server stand-in on loopback, started once for the run. */
    public static synchronized WeatherServer localWeather() {
        if (weather == null) {
            try {
                weather = WeatherServer.start(0, new File("stubs/weatherserver/readings.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return weather;
    }

    /** The weather base URL setting; the driver points it at the local server at first. */
    public void pointWeatherAt(String baseUrl) {
        app.getSharedPreferences("SettingConfig", Context.MODE_PRIVATE).edit()
                .putString(SettingConfig.WEATHER_BASE_URL, baseUrl).commit();
    }

    /** Waits for the weather requests under way and delivers their answers, so that none of them
     *  reaches the next test. */
    public void awaitWeatherRequests() throws InterruptedException {
        Retrofit retrofit = ReflectionHelpers.getField(RetrofitRequest.Companion.getInstance(), "mRetrofit");
        if (retrofit != null) {
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
            waitFor("the weather requests", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        }
    }

    /** Gives the device the sensors the compass screens read. */
    public AppDriver withSensors(int... types) {
        for (int type : types) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
        return this;
    }

    /** Gives the device a back camera, described as far as CameraX asks. */
    public AppDriver withBackCamera() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(camera);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1920, 1080), new Size(640, 480), new Size(320, 240)}) {
            streams.addOutputSize(size);                  // a preview surface
            streams.addOutputSize(0x22, size);            // HAL formats: implementation defined,
            streams.addOutputSize(0x23, size);            // YUV 420 888,
            streams.addOutputSize(0x21, size);            // blob (JPEG)
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        return this;
    }

    /** Lets real time pass (for work on other threads, such as CameraX's) until done holds. */
    public void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still waiting for " + what);
        }
        idleFor(20);
    }

    public AppDriver grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        return this;
    }

    /** The SL compass screen as a first start reaches it: from the splash, with the compass
     *  sensors, location allowed, past the one-time calibration prompt. */
    public Activity launchCompass() {
        withSensors(Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER);
        launch("compass.WelcomeActivity");
        answerPermissions(true);
        click("calibration_ok_btn");
        return front();
    }

    /** Starts the activity of this package named relative to it, e.g. "compass.WelcomeActivity". */
    public Activity launch(String name) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, app.getPackageName() + "." + name);
        return launch(intent);
    }

    public Activity launch(Intent intent) {
        if (SystemClock.uptimeMillis() < WALL_CLOCK) {
            SystemClock.setCurrentTimeMillis(WALL_CLOCK);     // a device's clock shows the date
        }
        start(intent);
        settle();
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity front = front();
        if (!type.isInstance(front)) {
            throw new AssertionError("in front: " + front + ", not " + type.getSimpleName());
        }
        return (T) front;
    }

    /** Runs what is due, then follows what was started or finished, until nothing changes. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    start(next);
                    changed = true;
                } else {
                    startedElsewhere.add(next);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    if (i == stack.size()) {
                        c.pause();
                        if (!stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().resume();
                        }
                        c.stop();
                    }
                    c.destroy();
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Lets the time pass frame by frame, drawing the front window each frame as a device would,
     *  so that scrolls and other drawn animations run. */
    public void animate(long millis) {
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis && front() != null; t += 16) {
            idleFor(16);
            if (front() != null) {
                front().getWindow().getDecorView().draw(new Canvas(frame));
            }
        }
    }

    /** The view with that id in the front activity; "row/togglebutton" looks inside row. */
    public View view(String idPath) {
        View view = front().getWindow().getDecorView();
        for (String idName : idPath.split("/")) {
            view = view.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
            if (view == null) {
                throw new AssertionError("no view " + idPath + " in " + front());
            }
        }
        return view;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName) {
        View view = view(idName);
        if (!view.isShown()) {
            throw new AssertionError(idName + " is not shown");
        }
        view.performClick();
        settle();
    }

    /** Taps the shown view with exactly this text, in the last dialog if one is showing, else in
     *  the front activity. */
    public void tap(String text) {
        Dialog dialog = showingDialog();
        PopupWindow popup = ReflectionHelpers.getField(PopwindowsManager.getInstance(), "popWin");
        View root = popup != null && popup.isShowing() ? popup.getContentView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : front().getWindow().getDecorView();
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shown reads " + text);
        }
        view.performClick();
        settle();
    }

    /** Whether the front activity shows a view with exactly this text. */
    public boolean shows(String text) {
        return withText(front().getWindow().getDecorView(), text) != null;
    }

    /** The last shown dialog that still shows, or null. */
    public static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the SwipeRefreshLayout with that id down: it shows its spinner and tells its listener. */
    public void pull(String idName) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view(idName);
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        settle();
    }

    public void back() {
        Activity front = front();
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Leaves the app for the given time (Home), then comes back to it. */
    public void leaveFor(long millis) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        idleFor(millis);
        top.restart().resume();
        settle();
    }

    /** Answers the newest unanswered permission request of the screens, granting everything
     *  asked or nothing; the answer goes to the screen that asked. */
    public void answerPermissions(boolean allow) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity asker = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            for (int j = 0; j < results.length; j++) {
                results[j] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) {
                grant(request.requestedPermissions);
            }
            asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            settle();
            return;
        }
        throw new AssertionError("no permission was asked for");
    }

    /** A reading of the device's sensor of that type, then 100 ms (five ticks of the dials). */
    public void sensor(int type, float... values) {
        Sensor sensor = sensorManager().getDefaultSensor(type);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        shadowOf(sensorManager()).sendSensorEventToListeners(event, sensor);
        idleFor(100);
    }

    /** The address that the location stand-in's Geocoder finds for any place from now on. */
    public void address(String line) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        addresses = Collections.singletonList(address);
    }

    /**
     * A network fix, as a location provider would give it. The address set before reaches the
     * Geocoder of the location stand-in that is there now, as it is made again on each resume.
     */
    public void fix(double latitude, double longitude, double altitude, float speed) {
        LocationManagerProxy proxy = ReflectionHelpers.getStaticField(LocationManagerProxy.class, "instance");
        if (addresses != null && proxy != null) {
            Geocoder geocoder = ReflectionHelpers.getField(proxy, "geocoder");
            shadowOf(geocoder).setFromLocation(addresses);
        }
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        settle();
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /** What the user sees: the activity in front, its shown texts, the last dialog and toast. */
    public String describe() {
        if (front() == null) {
            return "no activity in front: the app has closed\n";
        }
        StringBuilder out = new StringBuilder("in front: ").append(front().getClass().getName()).append('\n');
        describe(front().getWindow().getDecorView(), out);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        PopupWindow popup = ReflectionHelpers.getField(PopwindowsManager.getInstance(), "popWin");
        if (popup != null && popup.isShowing()) {
            out.append("popup:\n");
            describe(popup.getContentView(), out);
        }
        for (; startedElsewhereSeen < startedElsewhere.size(); startedElsewhereSeen++) {
            out.append("started outside the app: ").append(startedElsewhere.get(startedElsewhereSeen)).append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown() || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;                           // hidden, or off the screen (another pager page)
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(id.isEmpty() ? view.getClass().getSimpleName() : id)
                    .append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the front activity's window into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = front().getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    public static int sensorType(String name) {
        switch (name) {
            case "orientation":
                return Sensor.TYPE_ORIENTATION;
            case "magnetic":
                return Sensor.TYPE_MAGNETIC_FIELD;
            case "accelerometer":
                return Sensor.TYPE_ACCELEROMETER;
            default:
                throw new IllegalArgumentException("unknown sensor " + name);
        }
    }
}
