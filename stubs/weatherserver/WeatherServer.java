// Stand-in for the weather service the app calls (its host in the code is a placeholder that can't be
// reached): a small HTTP server on loopback that answers the five paths from the readings in
// readings.json, each answer computed from the request.
//
// POST /WeatherService/{CurrentConditions|ForecastsHourly|ForecastsDaily|Observations|IndicesDailyByDay}
// with form fields (or query parameters); appId, appSign and language are accepted and ignored.
// Every answer is {"statusCode","errorMsg","timeStamp","data"}; times use the location's UTC offset.
// Derived values: Imperial from Metric (F = C*9/5+32, mi/h = km/h / 1.609, inHg = mb * 0.02953),
// hourly temperature on a cosine curve (minimum 05:00, maximum 15:00) through each day's min/max,
// night wind = 0.6 x day wind, sunrise/sunset from latitude/longitude (declination + equation of time).
package weatherserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiFunction;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class WeatherServer {
    // ---- readings.json: read once at start, never modified (so handler threads can share it).
    record Readings(Map<String, String> phrases, Map<String, IndexDef> indexDefs, Map<String, Loc> locations) {}
    record IndexDef(String name, boolean ascending) {}
    record Loc(String name, double lat, double lon, String utcOffset, Current current, double minC, double maxC,
               List<Day> days, Air air, Map<String, Double> indices) {}
    record Current(double tempC, double realFeelC, double apparentC, int humidity, int windDeg, double windKmh,
                   int icon, int nightIcon, int uv, double pressureMb, int cloudCover) {}
    /** One day of the 10-day pattern: offsets to the location's minC/maxC, icons, precipitation %, wind, AQI. */
    record Day(double dMin, double dMax, int dayIcon, int nightIcon, int dayPop, int nightPop,
               double windKmh, int windDeg, int aqi) {}
    record Air(int aqi, double pm25, double pm10, double o3, double co, double no2, double no, String source) {}

    /** A request that can't be answered: statusCode/errorMsg for the envelope, and the HTTP status. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code, http;
        Fail(int code, String msg) { this(code, 200, msg); }
        Fail(int code, int http, String msg) { super(msg); this.code = code; this.http = http; }
    }

    private static final String PREFIX = "/WeatherService/";
    private static final List<String> OPS =
            List.of("CurrentConditions", "ForecastsHourly", "ForecastsDaily", "Observations", "IndicesDailyByDay");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("M月d日");
    private static final String[] EN_DIR = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] ZH_DIR = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] AQI_CAT = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final String[] GOOD_CAT = {"差", "一般", "良好", "很好", "极好"};   // ascending indices
    private static final String[] RISK_CAT = {"低", "中等", "较高", "高", "极高"};     // descending (risk) indices
    private static final double NIGHT_WIND = 0.6;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Readings data;
    private final Clock clock;

    private WeatherServer(int port, Readings data, Clock clock) throws IOException {
        this.data = data;
        this.clock = clock;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "weather-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static WeatherServer start(int port, File readings) throws IOException { return start(port, readings, Clock.systemUTC()); }

    /** Same, with a fixed clock for tests that want repeatable times. */
    public static WeatherServer start(int port, File readings, Clock clock) throws IOException {
        return new WeatherServer(port, load(readings), clock);
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/weatherserver/readings.json");
        System.out.println("Weather stand-in at " + start(port, file).baseUrl() + " (readings: " + file + ")");
        Thread.currentThread().join();
    }

    static Readings load(File f) throws IOException {
        Readings r;
        try (Reader in = Files.newBufferedReader(f.toPath(), UTF_8)) {
            r = GSON.fromJson(in, Readings.class);
        } catch (JsonParseException e) {
            throw new IOException("cannot parse " + f + ": " + e.getMessage(), e);
        }
        if (r == null || r.phrases() == null || r.indexDefs() == null || r.locations() == null || r.locations().isEmpty())
            throw new IOException(f + ": needs phrases, indexDefs and locations");
        for (var e : r.locations().entrySet()) {
            Loc l = e.getValue();
            String where = f + ", location " + e.getKey() + ": ";
            if (l.name() == null || l.current() == null || l.air() == null || l.indices() == null || l.days() == null
                    || l.days().size() < 10) throw new IOException(where + "needs name, current, air, indices, 10 days");
            try { ZoneOffset.of(l.utcOffset()); } catch (RuntimeException x) { throw new IOException(where + "bad utcOffset"); }
            List<Integer> icons = new ArrayList<>(List.of(l.current().icon(), l.current().nightIcon()));
            l.days().forEach(d -> icons.addAll(List.of(d.dayIcon(), d.nightIcon())));
            for (int icon : icons)
                if (!r.phrases().containsKey(String.valueOf(icon))) throw new IOException(where + "no phrase for icon " + icon);
            if (!l.indices().keySet().containsAll(r.indexDefs().keySet())) throw new IOException(where + "missing index values");
        }
        return r;
    }

    // ---- HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), key = null;
        int httpStatus = 200, status = 200;
        String err = "";
        Object payload = null;
        try {
            String op = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).replaceAll("/+$", "") : "";
            if (!OPS.contains(op))
                throw new Fail(404, 404, "unknown path " + path + "; known: " + PREFIX + "{" + String.join(",", OPS) + "}");
            if (!"POST".equals(ex.getRequestMethod()))
                throw new Fail(405, 405, "method " + ex.getRequestMethod() + " not allowed; use POST");
            Map<String, String> p = params(ex);
            key = p.get("locationKey");
            payload = answer(op, p);
        } catch (Fail f) {
            status = f.code; httpStatus = f.http; err = f.getMessage();
        } catch (RuntimeException e) {
            status = httpStatus = 500; err = "internal error: " + e;
        }
        Map<String, Object> env = m("statusCode", status, "errorMsg", err, "timeStamp", clock.instant().getEpochSecond(), "data", payload);
        byte[] body = GSON.toJson(env).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (httpStatus == 405) ex.getResponseHeaders().set("Allow", "POST");
        ex.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        System.out.println(ex.getRequestMethod() + " " + path + " locationKey=" + key + " -> " + status);
    }

    /** Query-string parameters, then form-body fields (the body wins on a clash). */
    private static Map<String, String> params(HttpExchange ex) throws IOException, Fail {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), UTF_8), p); }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws Fail {
        if (s == null || s.isBlank()) return;
        try {
            for (String pair : s.trim().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                         eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "malformed form encoding: " + e.getMessage());
        }
    }

    private Object answer(String op, Map<String, String> p) throws Fail {
        String key = p.get("locationKey");
        if (key == null || key.isBlank()) throw new Fail(400, "missing parameter locationKey");
        Loc loc = data.locations().get(key.trim());
        if (loc == null) throw new Fail(404, "unknown locationKey '" + key + "'; known: " + data.locations().keySet());
        OffsetDateTime now = OffsetDateTime.now(clock).withOffsetSameInstant(ZoneOffset.of(loc.utcOffset()));
        return switch (op) {
            case "CurrentConditions" -> List.of(current(loc, now));
            case "ForecastsHourly" -> hourly(loc, now, metric(p), count(p, "hour", "hour", 24, loc.days().size() * 24));
            case "ForecastsDaily" -> daily(loc, now, metric(p), count(p, "day", "day", 10, loc.days().size()));
            case "Observations" -> observations(loc, now);
            default -> List.of(index(loc, now, p));
        };
    }

    private static boolean metric(Map<String, String> p) throws Fail {
        String v = p.getOrDefault("metric", "true").trim();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) return Boolean.parseBoolean(v);
        throw new Fail(400, "metric must be true or false, got '" + v + "'");
    }

    /** Parses e.g. hour=24hour or day=10day; missing means the default. */
    private static int count(Map<String, String> p, String name, String suffix, int dflt, int max) throws Fail {
        String v = p.get(name);
        if (v == null) return dflt;
        try {
            int n = Integer.parseInt(v.trim().substring(0, v.trim().length() - suffix.length()));
            if (v.trim().endsWith(suffix) && n >= 1 && n <= max) return n;
        } catch (RuntimeException ignored) { /* fall through */ }
        throw new Fail(400, name + " must be 1" + suffix + ".." + max + suffix + ", got '" + v + "'");
    }

    // ---- payloads
    private Map<String, Object> current(Loc loc, OffsetDateTime now) {
        Current c = loc.current();
        OffsetDateTime t = now.truncatedTo(ChronoUnit.HOURS);   // observed at the top of the hour
        boolean light = isDay(loc, now);
        int icon = light ? c.icon() : c.nightIcon();
        return m("LocalObservationDateTime", ISO.format(t), "EpochTime", t.toEpochSecond(),
                "WeatherText", phrase(icon), "WeatherIcon", icon, "IsDayTime", light,
                "Temperature", both(WeatherServer::temp, c.tempC()),
                "RealFeelTemperature", both(WeatherServer::temp, c.realFeelC()),
                "ApparentTemperature", both(WeatherServer::temp, c.apparentC()),
                "RelativeHumidity", c.humidity(),
                "Wind", m("Direction", dir(c.windDeg()), "Speed", both(WeatherServer::speed, c.windKmh())),
                "UVIndex", c.uv(), "UVIndexText", uvText(c.uv()),
                "Pressure", m("Metric", unit(r1(c.pressureMb()), "mb", 14), "Imperial", unit(round(c.pressureMb() * 0.02953, 2), "inHg", 12)),
                "CloudCover", c.cloudCover());
    }

    private List<Object> hourly(Loc loc, OffsetDateTime now, boolean metric, int hours) {
        List<Object> out = new ArrayList<>();
        OffsetDateTime first = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        for (int i = 0; i < hours; i++) {
            OffsetDateTime t = first.plusHours(i);
            int d = (int) ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate());
            Day day = day(loc, d);
            boolean light = isDay(loc, t);
            int icon = light ? day.dayIcon() : day.nightIcon();
            out.add(m("DateTime", ISO.format(t), "EpochDateTime", t.toEpochSecond(), "WeatherIcon", icon,
                    "IconPhrase", phrase(icon), "IsDaylight", light, "Temperature", temp(tempAt(loc, d, t.getHour()), metric),
                    "PrecipitationProbability", light ? day.dayPop() : day.nightPop(),
                    "Wind", m("Speed", speed(day.windKmh() * (light ? 1 : NIGHT_WIND), metric), "Direction", dir(day.windDeg()))));
        }
        return out;
    }

    private Map<String, Object> daily(Loc loc, OffsetDateTime now, boolean metric, int n) {
        List<Object> days = new ArrayList<>();
        int wet = -1;
        for (int i = 0; i < n; i++) {
            Day d = day(loc, i);
            LocalDate date = now.toLocalDate().plusDays(i);
            OffsetDateTime at7 = date.atTime(7, 0).atOffset(now.getOffset());
            OffsetDateTime[] sun = sun(loc, date, now.getOffset());
            int aqiLevel = aqiLevel(d.aqi());
            days.add(m("Date", ISO.format(at7), "EpochDate", at7.toEpochSecond(),
                    "Sun", m("Rise", ISO.format(sun[0]), "EpochRise", sun[0].toEpochSecond(),
                            "Set", ISO.format(sun[1]), "EpochSet", sun[1].toEpochSecond()),
                    "Temperature", m("Minimum", temp(lo(loc, i), metric), "Maximum", temp(hi(loc, i), metric)),
                    "AirAndPollen", List.of(m("Name", "AirQuality", "Value", d.aqi(), "Category", AQI_CAT[aqiLevel - 1],
                            "CategoryValue", aqiLevel, "Type", dominant(loc.air()))),
                    "Day", half(d.dayIcon(), d.dayPop(), d.windDeg(), d.windKmh(), metric),
                    "Night", half(d.nightIcon(), d.nightPop(), d.windDeg(), d.windKmh() * NIGHT_WIND, metric)));
            if (wet < 0 && Math.max(d.dayPop(), d.nightPop()) >= 50) wet = i;
        }
        // Headline: the first day with precipitation probability >= 50%, else a dry outlook for day 0.
        OffsetDateTime eff = now.toLocalDate().plusDays(Math.max(wet, 0)).atTime(7, 0).atOffset(now.getOffset());
        Map<String, Object> headline;
        if (wet >= 0) {
            Day d = day(loc, wet);
            boolean dayWetter = d.dayPop() >= d.nightPop();
            int pop = Math.max(d.dayPop(), d.nightPop());
            headline = m("EffectiveDate", ISO.format(eff), "EffectiveEpochDate", eff.toEpochSecond(), "Severity", pop >= 80 ? 3 : 5,
                    "Text", MONTH_DAY.format(eff) + (dayWetter ? "白天" : "夜间") + phrase(dayWetter ? d.dayIcon() : d.nightIcon())
                            + "，降水概率" + pop + "%",
                    "Category", "precipitation");
        } else {
            headline = m("EffectiveDate", ISO.format(eff), "EffectiveEpochDate", eff.toEpochSecond(), "Severity", 7,
                    "Text", "未来" + n + "天无明显降水，今天" + phrase(day(loc, 0).dayIcon()), "Category", "dry");
        }
        return m("Headline", headline, "DailyForecasts", days);
    }

    private Map<String, Object> half(int icon, int pop, int deg, double kmh, boolean metric) {
        return m("Icon", icon, "IconPhrase", phrase(icon), "PrecipitationProbability", pop,
                "Wind", m("Direction", dir(deg), "Speed", speed(kmh, metric)));
    }

    private static Map<String, Object> observations(Loc loc, OffsetDateTime now) {
        Air a = loc.air();
        OffsetDateTime t = now.truncatedTo(ChronoUnit.HOURS);
        return m("Date", ISO.format(t), "EpochDate", t.toEpochSecond(), "Index", a.aqi(),
                "ParticulateMatter2_5", a.pm25(), "ParticulateMatter10", a.pm10(), "Ozone", a.o3(),
                "CarbonMonoxide", a.co(), "NitrogenDioxide", a.no2(), "NitrogenMonoxide", a.no(), "Source", a.source());
    }

    private Map<String, Object> index(Loc loc, OffsetDateTime now, Map<String, String> p) throws Fail {
        String raw = p.getOrDefault("indexId", p.get("groupId"));
        if (raw == null || raw.isBlank()) throw new Fail(400, "missing parameter indexId (or groupId)");
        int id;
        try { id = Integer.parseInt(raw.trim()); }
        catch (NumberFormatException e) { throw new Fail(400, "indexId must be an integer, got '" + raw + "'"); }
        IndexDef def = data.indexDefs().get(String.valueOf(id));
        if (def == null) throw new Fail(404, "unknown index id " + id + "; known: " + data.indexDefs().keySet());
        double value = r1(Math.max(0, Math.min(10, loc.indices().get(String.valueOf(id)))));
        int level = 1 + Math.min(4, (int) (value / 2));
        String cat = (def.ascending() ? GOOD_CAT : RISK_CAT)[level - 1];
        OffsetDateTime t = now.toLocalDate().atTime(7, 0).atOffset(now.getOffset());
        return m("ID", id, "Name", def.name(), "Ascending", def.ascending(), "LocalDateTime", ISO.format(t),
                "EpochDateTime", t.toEpochSecond(), "Value", value, "Category", cat, "CategoryValue", level,
                "Text", loc.name() + "今天" + def.name() + "：" + cat + "（" + value + "/10）");
    }

    // ---- derived values
    private static Day day(Loc loc, int i) { return loc.days().get(Math.max(0, Math.min(i, loc.days().size() - 1))); }
    private static double lo(Loc loc, int i) { return loc.minC() + day(loc, i).dMin(); }
    private static double hi(Loc loc, int i) { return loc.maxC() + day(loc, i).dMax(); }

    /** Temperature at local hour h of day d: cosine easing min(05:00) -> max(15:00) -> next day's min. */
    private static double tempAt(Loc loc, int d, int h) {
        if (h < 5) return ease(hi(loc, d - 1), lo(loc, d), (h + 9) / 14.0);
        if (h < 15) return ease(lo(loc, d), hi(loc, d), (h - 5) / 10.0);
        return ease(hi(loc, d), lo(loc, d + 1), (h - 15) / 14.0);
    }

    private static double ease(double a, double b, double f) { return a + (b - a) * (1 - Math.cos(Math.PI * f)) / 2; }

    /** Sunrise and sunset (approximate: solar declination, equation of time, -0.833° horizon). */
    static OffsetDateTime[] sun(Loc loc, LocalDate date, ZoneOffset off) {
        int n = date.getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (n + 10))));
        double b = Math.toRadians(360.0 / 365 * (n - 81));
        double eotMin = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double lat = Math.toRadians(loc.lat());
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        double noon = 12 - loc.lon() / 15 - eotMin / 60 + off.getTotalSeconds() / 3600.0;   // local clock hours
        OffsetDateTime midnight = date.atStartOfDay().atOffset(off);
        return new OffsetDateTime[] {
            midnight.plusSeconds(Math.round((noon - halfDay) * 3600)), midnight.plusSeconds(Math.round((noon + halfDay) * 3600))};
    }

    private static boolean isDay(Loc loc, OffsetDateTime t) {
        OffsetDateTime[] s = sun(loc, t.toLocalDate(), t.getOffset());
        return !t.isBefore(s[0]) && t.isBefore(s[1]);
    }

    private String phrase(int icon) { return data.phrases().get(String.valueOf(icon)); }
    private static String uvText(int uv) { return uv <= 2 ? "低" : uv <= 5 ? "中等" : uv <= 7 ? "高" : uv <= 10 ? "很高" : "极高"; }
    private static int aqiLevel(int aqi) { return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6; }

    /** The pollutant furthest above its Chinese 24-hour grade II limit (µg/m³). */
    private static String dominant(Air a) {
        String[] names = {"PM2.5", "PM10", "臭氧", "二氧化氮", "一氧化碳"};
        double[] ratio = {a.pm25() / 75, a.pm10() / 150, a.o3() / 160, a.no2() / 80, a.co() / 4000};
        int best = 0;
        for (int i = 1; i < ratio.length; i++) if (ratio[i] > ratio[best]) best = i;
        return names[best];
    }

    private static Map<String, Object> dir(int deg) {
        int i = (int) Math.round(Math.floorMod(deg, 360) / 45.0) % 8;
        return m("Degrees", deg, "English", EN_DIR[i], "Localized", ZH_DIR[i]);
    }
    private static Map<String, Object> temp(double c, boolean metric) { return metric ? unit(r1(c), "C", 17) : unit(r1(c * 9 / 5 + 32), "F", 18); }
    private static Map<String, Object> speed(double kmh, boolean metric) { return metric ? unit(r1(kmh), "km/h", 7) : unit(r1(kmh / 1.609), "mi/h", 9); }
    private static Map<String, Object> both(BiFunction<Double, Boolean, Map<String, Object>> f, double v) {
        return m("Metric", f.apply(v, true), "Imperial", f.apply(v, false));
    }
    private static Map<String, Object> unit(double value, String unit, int type) { return m("Value", value, "Unit", unit, "UnitType", type); }

    private static double r1(double v) { return round(v, 1); }
    // "+ 0.0" turns -0.0 into 0.0
    private static double round(double v, int places) { double s = Math.pow(10, places); return Math.round(v * s) / s + 0.0; }

    /** An ordered JSON object from alternating keys and values (ints stay ints in the output). */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
