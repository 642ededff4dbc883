package com.veldeno.compass;

import android.Manifest;

import com.veldeno.compass.weather.util.SettingConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android would and runs the steps given on the command line (see README):
 * -Dactivity=compass.WelcomeActivity (a launcher, relative to the package)
 * -Dsensors=orientation,magnetic,accelerometer (the sensors the device has; "none" for none)
 * -Dgrant=location (permissions held before the start: location, camera, all or none)
 * -Dweather=http://127.0.0.1:8080/WeatherService/ (the weather server; by default the stand-in,
 *  started in this run) and -Dmetric=false (imperial weather units)
 * -Dsteps="azimuth:90;field:30,0,40;fix:39.9042,116.4074,50,2;click:menu_top_setting;back"
 * Each step's result is printed: the activity in front and the text of each view shown. The
 * screen at the end is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void start() throws Exception {
        driver.withBackCamera();
        String sensors = System.getProperty("sensors", "orientation,magnetic,accelerometer");
        for (String name : sensors.split(",")) {
            if (!name.isEmpty() && !name.equals("none")) {
                driver.withSensors(AppDriver.sensorType(name));
            }
        }
        for (String group : System.getProperty("grant", "none").split(",")) {
            if (group.equals("location") || group.equals("all")) {
                driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (group.equals("camera") || group.equals("all")) {
                driver.grant(Manifest.permission.CAMERA);
            }
        }
        if (System.getProperty("weather") != null) {
            driver.pointWeatherAt(System.getProperty("weather"));
        }
        SettingConfig.Companion.getInstance(driver.app)
                .setTemperatureIsMetric(!"false".equals(System.getProperty("metric")));
        driver.launch(System.getProperty("activity", "compass.WelcomeActivity"));
        System.out.println("== start\n" + driver.describe());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            run(driver, step.trim());
            // the time the dials and the level take to follow a reading; page scrolls otherwise
            driver.animate(step.startsWith("azimuth") || step.startsWith("field") || step.startsWith("accel") ? 3500 : 400);
            System.out.println("== " + step.trim() + "\n" + driver.describe());
        }
        if (driver.front() != null) {
            File png = driver.screenshot(new File("target/screen.png"));
            System.out.println("== screen saved to " + png.getAbsolutePath());
        }
    }

    private static void run(AppDriver driver, String step) {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                driver.click(arg);
                break;
            case "tap":
                driver.tap(arg);
                break;
            case "pull":
                driver.pull(arg);
                break;
            case "back":
                driver.back();
                break;
            case "allow":
                driver.answerPermissions(true);
                break;
            case "deny":
                driver.answerPermissions(false);
                break;
            case "wait":
                driver.animate(Long.parseLong(arg));
                break;
            case "away":
                driver.leaveFor(Long.parseLong(arg) * 1000);
                break;
            case "azimuth":
                driver.sensor(AppDriver.sensorType("orientation"), Float.parseFloat(arg), 0, 0);
                break;
            case "field":
                driver.sensor(AppDriver.sensorType("magnetic"), floats(arg));
                break;
            case "accel":
                driver.sensor(AppDriver.sensorType("accelerometer"), floats(arg));
                break;
            case "address":
                driver.address(arg);
                break;
            case "fix": {
                String[] f = arg.split(",");
                driver.fix(Double.parseDouble(f[0]), Double.parseDouble(f[1]),
                        f.length > 2 ? Double.parseDouble(f[2]) : 0, f.length > 3 ? Float.parseFloat(f[3]) : 0);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static float[] floats(String csv) {
        String[] parts = csv.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }
}
