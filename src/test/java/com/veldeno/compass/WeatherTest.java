/*
 * Tests the weather page of MainActivity, reached by granting location and clicking the weather
 * tab, against a local weather server, and tests the helpers behind that page. The page loads
 * asynchronously, so weatherPage polls until the temperature and the last index row have text.
 * Other tests call WeatherUtils and TimeUtil directly. The last test sends RetrofitRequest calls
 * to a missing path, a closed port and the real endpoint, and records the result code through a
 * small callback.
 */
package com.veldeno.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.compass.MainActivity;
import com.veldeno.compass.weather.api.RetrofitRequest;
import com.veldeno.compass.weather.api.ResultCallBack;
import com.veldeno.compass.weather.bean.CurrentWeatherData;
import com.veldeno.compass.weather.bean.HourWeatherData;
import com.veldeno.compass.weather.event.OnReciveEvent;
import com.veldeno.compass.weather.util.HttpPostRequestUtil;
import com.veldeno.compass.weather.util.SettingConfig;
import com.veldeno.compass.weather.util.TimeUtil;
import com.veldeno.compass.weather.util.WeatherUtils;
import com.veldeno.compass.weather.widget.hour.HourView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import weatherserver.WeatherServer;

/** The weather page (the tab screen's page 4) against the weather server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    private void weatherPage() throws InterruptedException {
        driver.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver.launch("compass.MainActivity");
        driver.click("zx_layout");
        driver.front(MainActivity.class);
        // trip_text is the last index row checked below. Waiting for it as well as degrees means
        // both the current conditions and the indices have arrived.
        driver.waitFor("the weather", () -> !driver.text("degrees").isEmpty()
                && ((TextView) driver.view("trip_text")).getText().length() > 0);
    }

    @Test
    public void showsCurrentHoursDaysAirAndIndicesFromTheServerAndCachesThem() throws InterruptedException {
        weatherPage();
        // The expected values follow from the server's readings file.
        assertEquals("18", driver.text("degrees"));
        assertEquals("°C", driver.text("degrees_unit"));
        assertEquals("22° / 9°", driver.text("day_degrees"));
        assertEquals("42", driver.text("weather_detail_humidity_num"));
        assertEquals("西北风 Level 3", driver.text("weather_detail_wind_level"));
        assertEquals("16°C", driver.text("weather_detail_sensation_num"));
        assertTrue(driver.text("weather_detail_sunrise_time").matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, driver.view("observation_layout").getVisibility());
        assertEquals("AQI 78", driver.text("observation_num"));
        // The AQI row opens a dialog with the pollutant figures. It is dismissed so later lookups
        // find views on the page.
        driver.click("observation_layout");
        View air = AppDriver.showingDialog().getWindow().getDecorView();
        assertEquals("7.5", ((TextView) air.findViewById(R.id.no_num)).getText().toString());
        assertEquals("31.2", ((TextView) air.findViewById(R.id.no2_num)).getText().toString());
        AppDriver.showingDialog().dismiss();
        // The hour strip holds 24 items and the daily view shows 10 rows.
        assertEquals(24, ((List<?>) ReflectionHelpers.getField(driver.view("hour_view"), "listItems")).size());
        assertEquals(10, ((ViewGroup) driver.view("daily_weather_view")).getChildCount());
        String[] indices = {"capsule_text", "flight_text", "fishing_text", "telescope_text", "sport_text", "trip_text"};
        // This array holds, in the same order as indices, the level string each row must show.
        int[] levels = {R.string.prone_level_2, R.string.probability_level_5, R.string.suitable_level_3,
                R.string.suitable_level_4, R.string.suitable_level_4, R.string.suitable_level_3};
        for (int i = 0; i < indices.length; i++) {
            assertEquals(indices[i], driver.app.getString(levels[i]), driver.text(indices[i]));
        }

        // The answers are cached in a SQLite table keyed by cityId. The row for 666 holds four
        // JSON columns, each a raw answer with status 200.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.app.getDatabasePath("weather_cache.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("select currentWeatherJson, hourWeatherJson, dailyWeatherJson, observationsJson"
                + " from weather_cache where cityId = ?", new String[]{"666"})) {
            assertTrue(row.moveToFirst());
            for (int i = 0; i < 4; i++) {
                assertTrue(row.getString(i).contains("\"statusCode\":200"));
            }
        }
        db.close();
    }

    @Test
    public void imperialWhenTheUnitSettingIsOff() throws InterruptedException {
        // The unit setting is switched off before the launch so the first load is drawn in
        // Fahrenheit.
        SettingConfig.Companion.getInstance(driver.app).setTemperatureIsMetric(false);
        weatherPage();
        assertEquals("65", driver.text("degrees"));
        assertEquals("°F", driver.text("degrees_unit"));
        assertEquals("71° / 48°", driver.text("day_degrees"));
    }

    @Test
    public void pullToRefreshAsksAgainAndAFailureShowsTheMessage() throws Exception {
        // Port 0 lets the system pick a free port. This server belongs to this test, which can
        // therefore stop it after the first load.
        WeatherServer server = WeatherServer.start(0, new File("stubs/weatherserver/readings.json"));
        driver.pointWeatherAt(server.baseUrl());
        weatherPage();
        // With the server down, the pull's request fails. The message appears, the refresh
        // indicator stops, and the previous temperature stays.
        server.stop();

        driver.pull("weather_refresh");
        driver.waitFor("the failure", () -> driver.describe().contains("The weather could not be loaded"));
        assertFalse(((SwipeRefreshLayout) driver.view("weather_refresh")).isRefreshing());
        assertEquals("18", driver.text("degrees"));           // the last answer stays
    }

    @Test
    public void anUnknownLocationKeyShowsTheMessage() throws InterruptedException {
        weatherPage();
        // A location event with key 999, which the server doesn't know, sets the title to the
        // event's name while the load fails.
        BusProvider.getBus().post(new OnReciveEvent("999", "Nowhere"));
        driver.waitFor("the failure", () -> driver.describe().contains("The weather could not be loaded"));
        assertEquals("Nowhere", driver.text("weather_title"));
    }

    @Test
    public void hourStripDrawsAnHourWithoutIconBeforeAnyScroll() throws InterruptedException {
        weatherPage();
        HourView hours = (HourView) driver.view("hour_view");
        // These two hours carry icon codes that the test name marks as having no icon. Drawing
        // them must still finish.
        String json = "[{\"EpochDateTime\":1797555600,\"WeatherIcon\":99,\"IconPhrase\":\"?\","
                + "\"Temperature\":{\"Value\":10,\"Unit\":\"C\"},\"Wind\":{\"Speed\":{\"Value\":5}}},"
                + "{\"EpochDateTime\":1797559200,\"WeatherIcon\":98,\"IconPhrase\":\"?\","
                + "\"Temperature\":{\"Value\":12,\"Unit\":\"C\"},\"Wind\":{\"Speed\":{\"Value\":8}}}]";
        List<HourWeatherData.HourWeatherDataBean> data = new Gson().fromJson(json,
                new TypeToken<List<HourWeatherData.HourWeatherDataBean>>() { }.getType());
        // The offset is set to zero before setData, as it would be before any user scroll.
        hours.setScrollOffset(0, 0);
        hours.setData(data);
        hours.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void levelBandsOfTheIndicesWindAndAir() {
        assertEquals(R.string.prone_level_1, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.CAPSULE, 4.0));
        assertEquals(R.string.prone_level_4, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.CAPSULE, 8.1));
        assertEquals(R.string.probability_level_1, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.FLIGHT, 9.5));
        // At band edges, 7.5 for trip belongs to the lower level and 7.51 to the next.
        assertEquals(R.string.suitable_level_3, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.TRIP, 7.5));
        assertEquals(R.string.suitable_level_4, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.TRIP, 7.51));
        // A sports value of 10.5 falls outside every band and gives the unknown string.
        assertEquals(R.string.unknow, WeatherUtils.INSTANCE.getIndicesLevel(WeatherUtils.WeatherIndicesType.SPORTS, 10.5));

        // With false, the speed is read in miles per hour: 10 mph is about 16 km/h, which is level
        // 3. With true, 5.9 km/h is level 1 and 120 km/h is level 12.
        assertEquals(1, WeatherUtils.INSTANCE.getWindLevel(true, 5.9));
        assertEquals(3, WeatherUtils.INSTANCE.getWindLevel(false, 10));      // 16 km/h
        assertEquals(12, WeatherUtils.INSTANCE.getWindLevel(true, 120));

        String[] bands = {"observation_good", "observation_fine", "observation_mild", "observation_medium",
                "observation_seriously", "observation_serious"};
        // Each AQI value is the top of its band, and the band's string is looked up by resource
        // name.
        int[] aqi = {50, 100, 150, 200, 300, 500};
        for (int i = 0; i < aqi.length; i++) {
            int id = driver.app.getResources().getIdentifier(bands[i], "string", driver.app.getPackageName());
            assertEquals("AQI " + aqi[i], driver.app.getString(id),
                    WeatherUtils.INSTANCE.getWeatherObservationText(driver.app, aqi[i]));
        }
    }

    @Test
    public void answersStayFreshForHalfAnHour() {
        long now = SystemClock.uptimeMillis() / 1000;      // the app's clock under Robolectric
        // needRefresh takes a stamp in seconds. A stamp 29 minutes old is fresh and one 31 minutes
        // old is stale, so the limit sits at half an hour.
        assertFalse(TimeUtil.INSTANCE.needRefresh(now - 29 * 60));
        assertTrue(TimeUtil.INSTANCE.needRefresh(now - 31 * 60));
    }

    /** Keeps the outcome: the failure code, or -1 for a parsed answer. */
    private static class Outcome<T> extends ResultCallBack<T> {
        /**
         * Stays 0 until a callback runs, so the test can poll for a change.
         */
        int code;

        @Override
        public void onSuccess(T t) {
            code = -1;
        }

        @Override
        public void onSuccessJson(String json) {
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
        }

        @Override
        public void onReadyResult() {
        }
    }

    @Test
    public void failureCodesForBusyServerTransportAndParse() throws InterruptedException {
        RetrofitRequest request = RetrofitRequest.Companion.getInstance();
        String base = AppDriver.localWeather().baseUrl();
        // An unknown path gives the service error and the closed port 9 on localhost gives the
        // network error. The real endpoint parses as CurrentWeatherData. The same answer read as
        // Integer gives the data error.
        String[] bases = {base.replace("WeatherService", "Nothing"), "http://127.0.0.1:9/WeatherService/", base, base};
        int[] expected = {RetrofitRequest.CODE_SERVICE_ERROR, RetrofitRequest.CODE_NEW_ERROR, -1,
                RetrofitRequest.CODE_DATA_ERROR};
        for (int i = 0; i < bases.length; i++) {
            // The empty braces make anonymous subclasses, which keep the type argument in their
            // generic superclass, where reflection can read it. The fourth request asks for
            // Integer.
            Outcome<?> outcome = i < 3 ? new Outcome<CurrentWeatherData>() { } : new Outcome<Integer>() { };
            request.setApiBaseUrl(bases[i]).sendPostMapRequest("CurrentConditions?",
                    HttpPostRequestUtil.INSTANCE.getCurrentWeather("666"), outcome);
            // The answer arrives off the test thread, so the loop polls until the code leaves 0.
            driver.waitFor("the answer", () -> outcome.code != 0);
            assertEquals(bases[i], expected[i], outcome.code);
        }
    }
}
