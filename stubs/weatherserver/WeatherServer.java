// Stand-in for the weather service the app calls (its host in the code is a placeholder that can't be
// reached): a small HTTP server on loopback that answers the five paths from the readings in
// readings.json, each answer computed from the request. It answers only the fields the app reads.
//
// POST /WeatherService/{CurrentConditions|ForecastsHourly|ForecastsDaily|Observations|IndicesDailyByDay}
// with form fields (or query parameters); appId, appSign and language are accepted and ignored.
// Every answer is {"statusCode","errorMsg","timeStamp","data"}; times use the location's UTC offset.
// Derived values: Imperial from Metric (F = C*9/5+32, mi/h = km/h / 1.609), hourly temperature on a
// cosine curve (minimum 05:00, maximum 15:00) through each day's min/max, night wind = 0.6 x day
// wind, sunrise/sunset from latitude/longitude (declination + equation of time).
package weatherserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves canned weather answers over HTTP on loopback, built from a readings file that start
 * parses once into Readings. Each request goes through handle, which checks the path against OPS,
 * merges query and form fields with params, and lets answer pick the location and build the
 * payload; a result or a Fail is wrapped in the same JSON envelope. The payload builders share the
 * derived-value helpers: day clamps into the ten-day pattern, lo and hi add its offsets to the
 * base range, tempAt and sun give hourly temperature and daylight, and unit and m shape the JSON.
 */
public final class WeatherServer {
    /** readings.json: read once at start and never modified, so the handler threads share it. */
    static class Readings {
        /**
         * Keyed by the icon number written as a decimal string, as phrase looks it up; an icon
         * with no entry gives a null phrase, which the envelope still writes out.
         */
        Map<String, String> phrases;
        /**
         * Keyed by the locationKey a client sends; answer trims the key before the lookup.
         */
        Map<String, Loc> locations;
    }

    static class Loc {
        double lat;
        double lon;
        /**
         * Parsed with ZoneOffset.of on every request; a value it rejects throws a
         * DateTimeException, which handle turns into a 500 envelope.
         */
        String utcOffset;
        Current current;
        /**
         * Base range; each Day adds its dMin and dMax, e.g. minC 10 with dMin -2 gives a low of 8.
         */
        double minC;
        double maxC;
        /**
         * Index 0 is today; daily never lists more entries than this holds.
         */
        List<Day> days;
        Air air;
        /**
         * Keyed by index id, looked up by index.
         */
        Map<String, Double> indices;
    }

    static class Current {
        double tempC;
        double apparentC;
        int humidity;
        int windDeg;
        double windKmh;
        /**
         * current reports icon while the sun is up at the location and nightIcon otherwise.
         */
        int icon;
        int nightIcon;
    }

    /** One day of the 10-day pattern: offsets to the location's minC/maxC, icons, precipitation %, wind, AQI. */
    static class Day {
        double dMin;
        double dMax;
        int dayIcon;
        int nightIcon;
        int dayPop;
        int nightPop;
        double windKmh;
        int windDeg;
        int aqi;
    }

    static class Air {
        int aqi;
        double pm25;
        double pm10;
        double o3;
        double co;
        double no2;
        double no;
    }

    /** A request that can't be answered: the statusCode and errorMsg of the envelope. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * Becomes the envelope's statusCode; the HTTP status stays 200 except for an unknown path,
         * where handle also sends 404.
         */
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String PREFIX = "/WeatherService/";
    /**
     * Any op not listed is rejected before answer runs, which is why answer's default branch can
     * stand for IndicesDailyByDay.
     */
    private static final List<String> OPS =
            Arrays.asList("CurrentConditions", "ForecastsHourly", "ForecastsDaily", "Observations", "IndicesDailyByDay");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * dir picks index k for bearings nearest k × 45 degrees, so entry 0 is 0 degrees.
     */
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    /**
     * Factor on the day wind for hourly slots between sunset and sunrise: 10 km/h by day becomes 6
     * km/h at night.
     */
    private static final double NIGHT_WIND = 0.6;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Readings data;

    private WeatherServer(int port, Readings data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "weather-stub");
            // Daemon threads don't keep the JVM alive, so main has to block by itself.
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // Starting here means start hands back a server that already takes requests.
        http.start();
    }

    public static WeatherServer start(int port, File readings) throws IOException {
        // The reader is closed once Gson has filled Readings, whose field names must match the
        // JSON keys.
        try (Reader in = Files.newBufferedReader(readings.toPath(), StandardCharsets.UTF_8)) {
            return new WeatherServer(port, GSON.fromJson(in, Readings.class));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        // Delay 0 stops at once without waiting for exchanges in progress; shutdownNow then
        // interrupts the pool threads.
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        // Defaults are port 8080 and a readings path relative to the working directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/weatherserver/readings.json");
        System.out.println("Weather stand-in at " + start(port, file).baseUrl() + " (readings: " + file + ")");
        // Joining the current thread never returns, keeping the process alive for the daemon
        // handler threads.
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Trailing slashes are dropped, so /WeatherService/ForecastsDaily/ works; a path outside
        // PREFIX gives "", which fails the OPS check.
        String op = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).replaceAll("/+$", "") : "";
        String key = null;
        int httpStatus = 200;
        int status = 200;
        String err = "";
        Object payload = null;
        try {
            if (!OPS.contains(op)) {
                // Only this case sets the HTTP status to 404 as well.
                httpStatus = 404;
                throw new Fail(404, "unknown path " + path + "; known: " + PREFIX + "{" + String.join(",", OPS) + "}");
            }
            Map<String, String> p = params(ex);
            key = p.get("locationKey");
            // A Fail from answer keeps httpStatus 200, so clients must read statusCode: an unknown
            // locationKey gives HTTP 200 with statusCode 404 and data null.
            payload = answer(op, p);
        } catch (Fail f) {
            status = f.code;
            err = f.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            httpStatus = 500;
            err = "internal error: " + e;
        }
        Map<String, Object> env = m("statusCode", status, "errorMsg", err,
                "timeStamp", System.currentTimeMillis() / 1000, "data", payload);
        byte[] body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is the byte count of the UTF-8 body, not its char count, since labels and
        // phrases can be non-ASCII.
        ex.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        // key is null when the path was unknown or locationKey was absent.
        System.out.println(ex.getRequestMethod() + " " + path + " locationKey=" + key + " -> " + status);
    }

    /** Query-string parameters, then form-body fields (the body wins on a clash). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            // The body is read whatever the method, so query parameters alone also work; body
            // fields, parsed second, overwrite same-named query ones.
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isBlank()) {
            return;
        }
        for (String pair : s.trim().split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty name; a repeated name keeps its last
            // value, and URLDecoder turns '+' into a space.
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private Object answer(String op, Map<String, String> p) throws Fail {
        String key = p.get("locationKey");
        if (key == null || key.isBlank()) {
            throw new Fail(400, "missing parameter locationKey");
        }
        Loc loc = data.locations.get(key.trim());
        if (loc == null) {
            throw new Fail(404, "unknown locationKey '" + key + "'; known: " + data.locations.keySet());
        }
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.of(loc.utcOffset));
        // Only the word false (any case, spaces trimmed) selects Imperial; missing or any other
        // value keeps Metric. CurrentConditions ignores this and sends both.
        boolean metric = !"false".equalsIgnoreCase(p.getOrDefault("metric", "true").trim());
        switch (op) {
            case "CurrentConditions":
                return Arrays.asList(current(loc, now));
            case "ForecastsHourly":
                // Not capped: hours past the pattern's end reuse its last day through day, and a
                // zero or negative count gives an empty list.
                return hourly(loc, now, metric, count(p, "hour", 24));
            case "ForecastsDaily":
                // Capped at the pattern length, so day=15day with ten entries gives ten days.
                return daily(loc, now, metric, Math.min(count(p, "day", 10), loc.days.size()));
            case "Observations":
                return observations(loc);
            default:
                return Arrays.asList(index(loc, p));
        }
    }

    /** Parses e.g. hour=24hour or day=10day; missing means the default. */
    private static int count(Map<String, String> p, String name, int dflt) throws Fail {
        String v = p.get(name);
        if (v == null) {
            return dflt;
        }
        try {
            // "24hour" loses "hour" and parses as 24, and a bare "24" works too; "24h" fails with
            // a 400.
            return Integer.parseInt(v.trim().replace(name, ""));
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " must be like 10" + name + ", got '" + v + "'");
        }
    }

    // ---- payloads
    private Map<String, Object> current(Loc loc, OffsetDateTime now) {
        Current c = loc.current;
        // True when now lies between today's sunrise and sunset at the location.
        boolean light = isDay(loc, now);
        int icon = light ? c.icon : c.nightIcon;
        return m("WeatherText", phrase(icon), "WeatherIcon", icon, "IsDayTime", light,
                "Temperature", m("Metric", temp(c.tempC, true), "Imperial", temp(c.tempC, false)),
                "ApparentTemperature", m("Metric", temp(c.apparentC, true), "Imperial", temp(c.apparentC, false)),
                "RelativeHumidity", c.humidity,
                "Wind", m("Direction", dir(c.windDeg),
                        "Speed", m("Metric", speed(c.windKmh, true), "Imperial", speed(c.windKmh, false))));
    }

    private List<Object> hourly(Loc loc, OffsetDateTime now, boolean metric, int hours) {
        List<Object> out = new ArrayList<>();
        // Slots start at the next whole hour: at 14:37 the first is 15:00, never the current hour.
        OffsetDateTime first = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        for (int i = 0; i < hours; i++) {
            OffsetDateTime t = first.plusHours(i);
            // Calendar-day distance from today: 0 for hours still today, 1 after local midnight,
            // choosing that day's pattern entry and range.
            int d = (int) ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate());
            Day day = day(loc, d);
            boolean light = isDay(loc, t);
            int icon = light ? day.dayIcon : day.nightIcon;
            out.add(m("EpochDateTime", t.toEpochSecond(), "WeatherIcon", icon, "IconPhrase", phrase(icon),
                    "Temperature", temp(tempAt(loc, d, t.getHour()), metric),
                    "Wind", m("Speed", speed(day.windKmh * (light ? 1 : NIGHT_WIND), metric))));
        }
        return out;
    }

    private Map<String, Object> daily(Loc loc, OffsetDateTime now, boolean metric, int n) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // aqiLevel maps each day's AQI to the category 1 to 6 sent in AirAndPollen.
            Day d = day(loc, i);
            LocalDate date = now.toLocalDate().plusDays(i);
            OffsetDateTime[] sun = sun(loc, date, now.getOffset());
            // EpochDate is 07:00 local time on each date.
            days.add(m("EpochDate", date.atTime(7, 0).atOffset(now.getOffset()).toEpochSecond(),
                    "Sun", m("EpochRise", sun[0].toEpochSecond(), "EpochSet", sun[1].toEpochSecond()),
                    "Temperature", m("Minimum", temp(lo(loc, i), metric), "Maximum", temp(hi(loc, i), metric)),
                    "AirAndPollen", Arrays.asList(m("CategoryValue", aqiLevel(d.aqi))),
                    "Day", m("Icon", d.dayIcon, "PrecipitationProbability", d.dayPop,
                            "Wind", m("Direction", dir(d.windDeg), "Speed", speed(d.windKmh, metric))),
                    "Night", m("Icon", d.nightIcon, "PrecipitationProbability", d.nightPop)));
        }
        return m("DailyForecasts", days);
    }

    private static Map<String, Object> observations(Loc loc) {
        // Values go out as stored, with no unit conversion.
        Air a = loc.air;
        return m("Index", a.aqi, "ParticulateMatter2_5", a.pm25, "ParticulateMatter10", a.pm10, "Ozone", a.o3,
                "CarbonMonoxide", a.co, "NitrogenDioxide", a.no2, "NitrogenMonoxide", a.no);
    }

    private static Map<String, Object> index(Loc loc, Map<String, String> p) throws Fail {
        // indexId wins when present, even if groupId is also given; with neither, the lookup is
        // skipped and a 404 follows.
        String id = p.getOrDefault("indexId", p.get("groupId"));
        Double value = id == null ? null : loc.indices.get(id.trim());
        if (value == null) {
            throw new Fail(404, "unknown index id " + id + "; known: " + loc.indices.keySet());
        }
        return m("Value", value);
    }

    // ---- derived values
    private static Day day(Loc loc, int i) {
        // Clamps into [0, size-1], so tempAt's d-1 on day 0 reads day 0 and d+1 past the end reads
        // the last day; an empty list makes get(0) throw.
        return loc.days.get(Math.max(0, Math.min(i, loc.days.size() - 1)));
    }

    private static double lo(Loc loc, int i) {
        return loc.minC + day(loc, i).dMin;
    }

    private static double hi(Loc loc, int i) {
        return loc.maxC + day(loc, i).dMax;
    }

    /** Temperature at local hour h of day d: cosine easing min(05:00) -> max(15:00) -> next day's min. */
    private static double tempAt(Loc loc, int d, int h) {
        if (h < 5) {
            // Before 05:00 the curve still runs down from the previous day's 15:00 maximum; 15:00
            // to 05:00 spans 14 hours, so h=0 is 9/14 of the way.
            return ease(hi(loc, d - 1), lo(loc, d), (h + 9) / 14.0);
        }
        if (h < 15) {
            // Worked: lo 10, hi 20, h=10 gives f=0.5 and 10 + 10 × (1 - cos(π/2))/2 = 15.
            return ease(lo(loc, d), hi(loc, d), (h - 5) / 10.0);
        }
        // After 15:00 it falls toward the next day's minimum, e.g. h=22 is f=0.5.
        return ease(hi(loc, d), lo(loc, d + 1), (h - 15) / 14.0);
    }

    private static double ease(double a, double b, double f) {
        // f=0 gives a and f=1 gives b, with zero slope at both ends, so the segments join
        // smoothly.
        return a + (b - a) * (1 - Math.cos(Math.PI * f)) / 2;
    }

    /** Sunrise and sunset (approximate: solar declination, equation of time, -0.833° horizon). */
    static OffsetDateTime[] sun(Loc loc, LocalDate date, ZoneOffset off) {
        int n = date.getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (n + 10))));
        double b = Math.toRadians(360.0 / 365 * (n - 81));
        // Equation of time in minutes, the gap between solar and mean clock time.
        double eotMin = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double lat = Math.toRadians(loc.lat);
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        // The clamp keeps acos defined at polar latitudes: cosH above 1 gives halfDay 0, so rise
        // equals set at noon, and below -1 gives 12 hours either side.
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        // Worked: longitude 120 with offset +08:00 gives 12 - 8 + 8 - eot/60, so local noon is
        // 12:00 shifted by the equation of time.
        double noon = 12 - loc.lon / 15 - eotMin / 60 + off.getTotalSeconds() / 3600.0;   // local clock hours
        OffsetDateTime midnight = date.atStartOfDay().atOffset(off);
        return new OffsetDateTime[] {
            midnight.plusSeconds(Math.round((noon - halfDay) * 3600)), midnight.plusSeconds(Math.round((noon + halfDay) * 3600))};
    }

    private static boolean isDay(Loc loc, OffsetDateTime t) {
        OffsetDateTime[] s = sun(loc, t.toLocalDate(), t.getOffset());
        // Half-open: the rise instant counts as day, the set instant as night.
        return !t.isBefore(s[0]) && t.isBefore(s[1]);
    }

    private String phrase(int icon) {
        return data.phrases.get(String.valueOf(icon));
    }

    private static int aqiLevel(int aqi) {
        // e.g. AQI 120 gives 3, and anything over 300 gives 6.
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    private static Map<String, Object> dir(int deg) {
        // floorMod folds negative bearings into 0 to 359; %8 sends bearings that round to 360,
        // such as 350, back to entry 0, while 100 rounds to entry 2.
        return m("Localized", DIRECTIONS[(int) Math.round(Math.floorMod(deg, 360) / 45.0) % 8]);
    }

    private static Map<String, Object> temp(double c, boolean metric) {
        // e.g. 20 °C becomes 68 °F.
        return metric ? unit(c, "C") : unit(c * 9 / 5 + 32, "F");
    }

    private static Map<String, Object> speed(double kmh, boolean metric) {
        // e.g. 16.09 km/h becomes 10.0 mi/h.
        return metric ? unit(kmh, "km/h") : unit(kmh / 1.609, "mi/h");
    }

    /** A value rounded to one place ("+ 0.0" turns -0.0 into 0.0) with its unit. */
    private static Map<String, Object> unit(double value, String unit) {
        // e.g. 15.04 gives 15.0 and 15.06 gives 15.1.
        return m("Value", Math.round(value * 10) / 10.0 + 0.0, "Unit", unit);
    }

    /** An ordered JSON object from alternating keys and values (ints stay ints in the output). */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys must be Strings; the LinkedHashMap keeps argument order as the JSON field order, an
        // odd argument count throws, and a repeated key keeps the later value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
