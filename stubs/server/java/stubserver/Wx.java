package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in backend (stub server): the data set (data/stubserver/data.json) and the weather it
 * computes from it. Each city has a climate (annual mean, seasonal and day-night range, humidity,
 * AQI) and a cycle of weather codes; a day's weather, the hour's temperature, wind, rain and
 * warnings follow from the date and the time of day.
 */
final class Wx {
    static final ZoneId CN = ZoneId.of("Asia/Shanghai");
    static final String[] DIRS = "北风,东北风,东风,东南风,南风,西南风,西风,西北风".split(","),
            DIRS_EN = "N,NE,E,SE,S,SW,W,NW".split(","), WEEK = "一二三四五六日".split("");
    static JSONObject data;
    static final Map<String, City> CITIES = new LinkedHashMap<>();

    private Wx() {
    }

    static final class City {
        final String id, name, prov, area;
        final double lon, lat, tm, ta, td;
        final int rh, aqi, seed;
        final String[] codes, alarms;

        City(JSONArray a) {
            id = a.getString(0); name = a.getString(1); prov = a.getString(2);
            lon = a.getDoubleValue(3); lat = a.getDoubleValue(4); tm = a.getDoubleValue(5); ta = a.getDoubleValue(6);
            td = a.getDoubleValue(7); rh = a.getIntValue(8); codes = a.getString(9).split(","); aqi = a.getIntValue(10);
            alarms = a.getString(11).isEmpty() ? new String[0] : a.getString(11).split(","); area = a.getString(12);
            seed = Math.abs(id.hashCode() % 97);
        }
    }

    static synchronized void load() throws Exception {
        if (data != null) return;
        String text;
        try (InputStream in = Wx.class.getResourceAsStream("/stubserver/data.json")) {
            text = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/server/data/stubserver/data.json")), StandardCharsets.UTF_8);
        }
        data = JSON.parseObject(text);
        for (Object o : data.getJSONArray("cities")) {
            City c = new City((JSONArray) o);
            CITIES.put(c.id, c);
        }
        Sky.lunarYears = data.getJSONArray("lunar").toArray(new String[0]);
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static LocalDateTime now() {
        return LocalDateTime.now(CN);
    }

    static double km(double lon1, double lat1, double lon2, double lat2) {
        double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lon2 - lon1) / 2;
        double h = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** The city nearest the position; Shenzhen's districts count when {@code districts}. */
    static City nearest(double lon, double lat, boolean districts) {
        return nearest(lon, lat, c -> districts || c.area.isEmpty());
    }

    /** The nearest of the cities that {@code among} accepts. */
    static City nearest(double lon, double lat, Predicate<City> among) {
        City best = null;
        for (City c : CITIES.values())
            if (among.test(c) && (best == null || km(lon, lat, c.lon, c.lat) < km(lon, lat, best.lon, best.lat)))
                best = c;
        return best;
    }

    static String code(City c, LocalDate d) {
        return c.codes[(int) Math.floorMod(d.toEpochDay() + c.seed, (long) c.codes.length)];
    }

    static double rainOf(String code) {
        return data.getJSONObject("rain").getDoubleValue(code);
    }

    static String name(String code) {
        return data.getJSONObject("weather").getJSONArray(code).getString(0);
    }

    static String nameEn(String code) {
        return data.getJSONObject("weather").getJSONArray(code).getString(1);
    }

    static String icon(String code) {
        return "weatherIcon/" + code + ".png";
    }

    private static double season(City c, LocalDate d) {
        return c.tm - c.ta * Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.25) - (rainOf(code(c, d)) > 0 ? 1.5 : 0);
    }

    static double temp(City c, LocalDateTime t) {
        double h = t.getHour() + t.getMinute() / 60.0;
        return season(c, t.toLocalDate()) + c.td * Math.cos(2 * Math.PI * (h - 14) / 24);
    }

    static int maxT(City c, LocalDate d) {
        return (int) Math.round(season(c, d) + c.td);
    }

    static int minT(City c, LocalDate d) {
        return (int) Math.round(season(c, d) - c.td);
    }

    /** Rain in mm during the hour starting at t. */
    static double rain(City c, LocalDateTime t) {
        return Math.round(rainOf(code(c, t.toLocalDate())) * (0.6 + 0.4 * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24)) * 10) / 10.0;
    }

    static double rain24(City c, LocalDateTime t) {
        double s = 0;
        for (int i = 1; i <= 24; i++) s += rain(c, t.minusHours(i));
        return Math.round(s * 10) / 10.0;
    }

    static int dir(City c, LocalDate d) {
        return (int) Math.floorMod(d.toEpochDay() * 3 + c.seed, 8L);
    }

    static int wind(City c, LocalDateTime t) {
        String code = code(c, t.toLocalDate());
        return 1 + (int) Math.floorMod(t.toLocalDate().toEpochDay() + t.getHour() / 8 + c.seed, 3L)
                + ("04".equals(code) || rainOf(code) >= 8 ? 2 : 0);
    }

    static int rh(City c, LocalDateTime t) {
        int v = c.rh + (rainOf(code(c, t.toLocalDate())) > 0 ? 15 : 0) + (int) Math.round(8 * Math.cos(2 * Math.PI * (t.getHour() - 5) / 24));
        return Math.max(15, Math.min(100, v));
    }

    static int aqi(City c, LocalDate d) {
        return Math.max(8, c.aqi + (int) Math.floorMod(d.toEpochDay() * 7 + c.seed, 25L) - (rainOf(code(c, d)) > 0 ? 12 : 0));
    }

    static String aqiText(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    static String week(LocalDate d) {
        return "周" + WEEK[d.getDayOfWeek().getValue() - 1];
    }

    /** Warnings in force: the city's standing ones, and those today's weather calls for. */
    static List<String[]> alarms(City c, LocalDate d) {
        List<String[]> out = new ArrayList<>();
        for (String a : c.alarms) out.add(a.split("-"));
        int max = maxT(c, d);
        if (max >= 35) out.add(new String[]{"heat", max >= 37 ? "orange" : "yellow"});
        double r = rainOf(code(c, d));
        if (r >= 8) out.add(new String[]{"rainstorm", r >= 20 ? "orange" : "yellow"});
        return out;
    }

    static String alarmName(String[] a) {
        JSONObject n = data.getJSONObject("alarmNames");
        return n.getString(a[0]) + n.getString(a[1]) + "预警";
    }

    static JSONArray alarmList(City c, LocalDate d) {
        JSONArray list = new JSONArray();
        for (String[] a : alarms(c, d))
            list.add(Api.o("name", alarmName(a), "icon", "alarmIcon/" + a[0] + "_" + a[1] + ".png",
                    "newurl", "api/AlarmDetail.web?cityid=" + c.id + "&type=" + a[0]));
        return list;
    }

    static JSONObject day(City c, LocalDate d) {
        String code = code(c, d);
        return Api.o("desc", name(code), "desc_en", nameEn(code), "minT", minT(c, d) + "°", "maxT", maxT(c, d) + "°",
                "wtype", icon(code), "date", String.format("%02d/%02d", d.getMonthValue(), d.getDayOfMonth()),
                "week", week(d), "week_en", d.getDayOfWeek().toString().substring(0, 3),
                "wd", DIRS[dir(c, d)], "wd_en", DIRS_EN[dir(c, d)], "wf", wind(c, d.atTime(14, 0)) + "级",
                "wf_en", "Force " + wind(c, d.atTime(14, 0)));
    }

    static JSONObject hour(City c, LocalDateTime t) {
        String code = code(c, t.toLocalDate());
        int dir = dir(c, t.toLocalDate());
        return Api.o("t", "" + Math.round(temp(c, t)), "hour", String.format("%02d时", t.getHour()),
                "hour_en", String.format("%02d:00", t.getHour()), "wtype", icon(code), "rain", "" + rain(c, t),
                "mint", "", "maxt", "", "wd", DIRS[dir], "wd_en", DIRS_EN[dir], "wf", wind(c, t) + "级",
                "wf_en", "Force " + wind(c, t), "desc_en", nameEn(code));
    }
}
