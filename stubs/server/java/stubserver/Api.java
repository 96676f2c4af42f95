package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer.Req;
import stubserver.Wx.City;

/**
 * Stand-in backend (stub server): the route table and the answers. phone/api answers use the
 * {"Ret":1,"ErrInfo":"","returnData":{...}} envelope, the wnews and szqxapp services
 * {"code":0,"data":...}. What the app sends (votes, push settings, accounts, photos, reports,
 * likes, comments, dismissed notices, "not interested" tips) is kept in memory and shows in later
 * answers.
 */
final class Api {
    interface H {
        Object on(Req r) throws Exception;
    }

    private static final Map<String, H> ROUTES = new HashMap<>();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SZ = "28060159493", IMG = "http://images.weather.example/webcache/appimagesnew/";

    // what the app sent
    static final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> pushSettings = new ConcurrentHashMap<>(), sensors = new ConcurrentHashMap<>(),
            places = new ConcurrentHashMap<>(), users = new ConcurrentHashMap<>(), appUsers = new ConcurrentHashMap<>(),
            experience = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> dismissed = new ConcurrentHashMap<>(), notInterested = new ConcurrentHashMap<>(),
            likes = new ConcurrentHashMap<>();
    static final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>(), notes = new ConcurrentHashMap<>();
    static final List<JSONObject> photos = new ArrayList<>();
    static final Map<String, byte[]> photoBytes = new ConcurrentHashMap<>();
    static final AtomicLong ids = new AtomicLong(1000);

    private Api() {
    }

    private static void route(H h, String... keys) {
        for (String k : keys) ROUTES.put(k.toLowerCase(), h);
    }

    static {
        route(Api::home, "IndexV41");
        route(Api::desk, "DesktopPlugInNew");
        route(Api::areaFore, "GetAreaFore");
        route(r -> ok(typhoon(r.s("tyid"))), "TyphoonPath");
        route(Api::typhoonCity, "TyphoonCityFore", "szqxDxAndroid1GetTyphoonCityForeV22");
        route(Api::lunar, "LunarSection");
        route(Api::sunUpDown, "SunUpDown");
        route(Api::pastFact, "PreDaySence");
        route(r -> ok(stationWeather(nearestStation(r.pos()))), "MetroWeather");
        route(r -> ok(stationWeather(station(r.s("metroid")))), "MetroInfo");
        route(Api::metroLine, "MetroLineList");
        route(r -> ok(o("isnew", "5.6.6".compareTo(r.s("version")) > 0 ? "1" : "0", "version", "5.6.6", "info",
                "新版本5.6.6", "downurl", "http://weather-app.example/download/app-5.6.6.apk")), "GetVersionInfo");
        route(Api::provinces, "ProvinceList");
        route(Api::provinceCities, "ProvinceCityList");
        route(Api::findCities, "FindCityList");
        route(Api::addedCities, "AlreadyAddCityList");
        route(Api::stations, "AutoStationList");
        route(r -> save(pushSettings, r.uid(), r.d), "SavePushInfo");
        route(Api::push, "PushAndroid");
        route(r -> save(sensors, r.uid(), r.param()), "HardwareParameters");
        route(Api::vote, "ForeBack");
        route(r -> login(r, false), "AppLoginAuthentication");
        route(r -> login(r, true), "cancelLogout");
        route(Api::logout, "logout");
        route(Api::personal, "PersonalData");
        route(Api::submitPersonal, "SubmitPersonalData");
        route(Api::appMessages, "AppMessageation");
        route(Api::reportWall, "MyselfReportWeather");
        route(Api::upload, "UploadWeatherImage");
        route(Api::submitReport, "SubmitReportedWeather");
        route(r -> photo(r.s("wid")) == null ? fail("unknown wid")
                : ok(o("count", "" + like(r.s("wid"), r.user(), "1".equals(r.s("type"))), "wid", r.s("wid"))), "ImageThumbUp");
        route(Api::reportMap, "GetWeatherReport");
        route(r -> ok(o("ret", 1, "messageList", tips(robotQuestions()))), "DialogDisplayData");
        route(Api::robot, "SubmitRobotDialog");
        route(r -> save(dismissed, r.uid(), r.s("wnid")), "deleteNotable");
        route(Api::picsList, "GetPicsList");
        route(Api::picDetail, "GetWeiboDetail");
        route(Api::sceneryWeather, "GetSceneryWeather");
        route(Api::comment, "SendComment");
        route(r -> photo(r.s("wid")) == null ? fail("unknown wid")
                : ok(o("zancounts", "" + like(r.s("wid"), r.uid(), "1".equals(r.s("zan"))))), "SendZan");
        route(r -> done(places.put(r.uid(), new JSONObject(new HashMap<String, Object>(r.p)))), "gpscity");
        route(Api::loginV2, "loginV2");
        route(Api::awords, "getAwords");
        route(r -> done(save(notInterested, r.s("userId"), r.s("corpusId"))), "saveNotInterested");
        route(r -> done(save(experience, r.s("deviceid"), r.d)), "userExperiencePlan");
        route(r -> e2(products()), "productList");
        route(r -> e2("v" + Integer.toHexString(products().toJSONString().hashCode())), "version");
    }

    static Object answer(Req r) throws Exception {
        if (r.ext.matches("png|jpg|jpeg|gif")) {
            byte[] b = r.path.contains("/photo/") ? photoBytes.get(r.key) : null;
            return b != null && b.length > 0 ? b : StubServer.image(r.key, r.ext);
        }
        if (r.ext.equals("wav")) return StubServer.sound(r.key);
        H h = ROUTES.get(r.key);
        return h != null ? h.on(r) : page(r);
    }

    // ---- envelopes and helpers ----

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(Object returnData) {
        return o("Ret", 1, "ErrInfo", "", "returnData", returnData);
    }

    static JSONObject fail(String why) {
        return o("Ret", 0, "ErrInfo", why, "returnData", new JSONObject());
    }

    /** A wnews/szqxapp answer without data, once the request is stored. */
    static JSONObject done(Object stored) {
        return o("code", 0, "msg", "ok");
    }

    static JSONObject e2(Object data) {
        return o("code", 0, "msg", "ok", "data", data);
    }

    @SuppressWarnings("unchecked")
    static JSONObject save(Map<String, ?> store, String key, Object value) {
        if (value instanceof String) ((Map<String, Set<String>>) store).computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add((String) value);
        else ((Map<String, Object>) store).put(key, value);
        return ok(o("ret", 1));
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String unb64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), java.nio.charset.StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return s;
        }
    }

    static City city(Req r, String id) {
        City c = Wx.CITIES.get(id);
        if (c != null || !id.isEmpty()) return c;
        double[] p = r.pos();
        return p != null ? Wx.nearest(p[0], p[1], false) : Wx.CITIES.get(SZ);
    }

    static JSONArray tips(List<String> texts) {
        JSONArray a = new JSONArray();
        for (String t : texts) a.add(o("tip", t));
        return a;
    }

    static String summary(City c, LocalDate d) {
        return c.name + Wx.name(Wx.code(c, d)) + "，" + Wx.minT(c, d) + "~" + Wx.maxT(c, d) + "℃";
    }

    static JSONObject station(String id) {
        for (Object l : Wx.data.getJSONArray("metro")) {
            JSONArray line = (JSONArray) l, st = line.getJSONArray(2);
            for (int i = 0; i < st.size(); i++)
                if ((line.getString(0) + String.format("%02d", i + 1)).equals(id) || st.getJSONArray(i).getString(0).equals(id))
                    return o("id", line.getString(0) + String.format("%02d", i + 1), "line", line.getString(1), "name",
                            st.getJSONArray(i).getString(0), "lon", st.getJSONArray(i).getDouble(1), "lat", st.getJSONArray(i).getDouble(2));
        }
        return null;
    }

    static JSONObject nearestStation(double[] p) {
        JSONObject best = null;
        double lon = p == null ? 114.06 : p[0], lat = p == null ? 22.54 : p[1];
        for (Object l : Wx.data.getJSONArray("metro")) {
            JSONArray line = (JSONArray) l;
            for (int i = 0; i < line.getJSONArray(2).size(); i++) {
                JSONObject s = station(line.getString(0) + String.format("%02d", i + 1));
                if (best == null || Wx.km(lon, lat, s.getDouble("lon"), s.getDouble("lat")) < Wx.km(lon, lat, best.getDouble("lon"), best.getDouble("lat")))
                    best = s;
            }
        }
        return best;
    }

    /** A plain page for what the app only shows in a WebView. */
    static String page(Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(r.key)
                .append("</title></head><body><h1>").append(esc(r.path)).append("</h1><ul>");
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (e.getKey().equals("data")) continue;
            City c = Wx.CITIES.get(e.getValue());
            b.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append(c != null ? " (" + c.name + ")" : "").append("</li>");
        }
        if (!r.param().isEmpty()) b.append("<li>Param = ").append(esc(r.param().toJSONString())).append("</li>");
        return b.append("</ul><p>Page of the local stand-in server.</p></body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- home ----

    static Object home(Req r) {
        String id = r.s("cityid");
        double[] p = r.pos();
        // a located city's page (isauto 1), a request with no city (the splash), or the first
        // page's (cityids) from a place that is not among the user's cities names the place
        City here = p == null ? null : place(p);
        boolean located = here != null && ("1".equals(r.s("isauto")) || id.isEmpty()
                || !r.s("cityids").isEmpty() && !added(r, here.id));
        City c = located ? here : city(r, id);
        if (c == null) return fail("unknown city " + id);
        LocalDateTime now = Wx.now();
        LocalDate today = now.toLocalDate();
        String code = Wx.code(c, today), obtid = r.s("obtid");
        String st = stationName(obtid);
        double t = Wx.temp(c, now) + (st == null ? 0 : (Math.floorMod(obtid.hashCode(), 17) - 8) / 10.0);
        int dir = Wx.dir(c, today), wind = Wx.wind(c, now), aqi = Wx.aqi(c, today), rh = Wx.rh(c, now);
        double rain = Wx.rainOf(code);
        Map<String, String> v = votes.getOrDefault(c.id + today, new HashMap<>());
        JSONObject d = o("cityid", located || id.isEmpty() ? c.id : id, "cityName", c.name + (located ? "(定位)" : ""),
                "cityType", "2", "obtid", obtid, "obtidyb", obtid, "stationName", st == null ? c.name : st,
                "issele", stationsOf(c.id) ? "1" : "0", "wnownew", "bg_" + code + (now.getHour() >= 6 && now.getHour() < 19 ? "_d" : "_n") + ".jpg",
                "t", String.format("%.1f℃", t), "t_en", String.format("%.1f℉", t * 9 / 5 + 32), "rh", "" + rh, "wg", wind + "级",
                "wf", wind + "级", "ww", Wx.DIRS_EN[dir], "wwCN", Wx.DIRS[dir], "v", rain > 0 ? "6" : "15",
                "pa", "" + Math.round(1013 - 0.3 * (t - 15) - (rain > 0 ? 4 : 0)), "r01h", "" + Wx.rain(c, now.minusHours(1)),
                "r24h", "" + Wx.rain24(c, now), "aptmp", String.format("%.1f℃", t + (rh - 60) / 12.0),
                "date", today.format(DAY), "week", Wx.week(today), "currTime", now.format(DateTimeFormatter.ofPattern("HH:mm")),
                "pointOut", "未来两小时" + (Wx.rain(c, now) > 0 ? "有降雨，出门请带伞" : "无降雨"),
                "exact", "" + v.values().stream().filter("1"::equals).count(), "unexact", "" + v.values().stream().filter("2"::equals).count(),
                "exactState", "1".equals(v.get(r.uid())) ? 1 : 0, "unexactState", "2".equals(v.get(r.uid())) ? 1 : 0,
                "aqi", o("aqi", "" + aqi, "aqic", Wx.aqiText(aqi), "aqi_en", "AQI " + aqi, "icon", "aqiIcon/aqi_" + Math.min(6, aqi / 50 + 1) + ".png"),
                "alarmList", Wx.alarmList(c, today), "hourForeList", hours(c, now, 24), "cityidList", cityList(c, r, located),
                "iconPushsetting", o("icon", "pushsetting.png", "name", "推送设置", "url", "http://weather-app.example/phone/api/RedirectPushsettingWeb.do"),
                "isshowRobot", "1", "iconRain", rain > 0 ? 1 : 0, "iconWind", wind >= 4 ? 1 : 0, "iconTyphoon", typhoonNear(c, 2000) ? 1 : 0);
        JSONArray days = new JSONArray(), icons = new JSONArray(), sounds = new JSONArray(), notices = new JSONArray(), hot = new JSONArray();
        for (int i = 0; i < 7; i++) days.add(Wx.day(c, today.plusDays(i)));
        for (String[] a : Wx.alarms(c, today))
            if (a[0].equals("typhoon") || a[0].equals("rainstorm") && (a[1].equals("red") || a[1].equals("orange")))
                icons.add(o("name", "停课", "icon", "stopClass.png", "newurl", "app/webPage/suspendClass.html?cityid=" + c.id));
        int ti = (int) Math.round(Math.abs(t));
        sounds.addAll(Arrays.asList(o("file", "sounds/sound_bg1.wav"), o("file", String.format("sounds/sound_%03d.wav", Integer.parseInt(code) + 1)),
                o("file", "sounds/sound_" + Math.max(1, Math.min(10, ti / 10)) + ".wav"),
                o("file", ti % 10 == 0 ? "sounds/sound_blank.wav" : "sounds/sound_" + ti % 10 + ".wav")));
        String from = today.format(DAY) + " 00:00:00", to = today.format(DAY) + " 23:59:59";
        Set<String> gone = dismissed.getOrDefault(r.uid(), new LinkedHashSet<>());
        // the notice strip is one for every page: Shenzhen's alarms and the data's notices
        City sz = Wx.CITIES.get(SZ);
        for (String[] a : Wx.alarms(sz, today))
            if (!gone.contains("a_" + SZ + "_" + a[0]))
                notices.add(o("wnid", "a_" + SZ + "_" + a[0], "wnname", sz.name + "气象台发布" + Wx.alarmName(a), "color", "#ff071e",
                        "wnurl", "http://data.weather.example/phone/api/RedirectWarningSignalWeb.web?cityid=" + SZ,
                        "hpImbtime", from, "hpImetime", to, "issele", "0"));
        for (Object n : Wx.data.getJSONArray("notices")) {
            JSONArray a = (JSONArray) n;
            if (!gone.contains(a.getString(0)))
                notices.add(o("wnid", a.getString(0), "wnname", a.getString(1), "wnurl", a.getString(2), "color", a.getString(3),
                        "hpImbtime", from, "hpImetime", to, "issele", "0"));
        }
        for (Object n : Wx.data.getJSONArray("hotTopics")) {
            JSONArray a = (JSONArray) n;
            if (!gone.contains(a.getString(0)))
                hot.add(o("wnid", a.getString(0), "wnname", a.getString(1), "wnurl", a.getString(2), "color", a.getString(3),
                        "issele", a.getString(4), "hpImbtime", from, "hpImetime", to));
        }
        List<String> words = awordTexts(c, today);
        int[] l = Sky.lunar(today);
        int term = Sky.termOn(today);
        String cur = Sky.TERMS[Sky.termOn(Sky.term(today, -1))];
        d.putAll(o("dayList", days, "iconList", icons, "soundList", sounds, "awords", words, "aword", words.get(0), "awordUrl", "",
                "notable", o("bgcolor", "#cc3300", "messageList", notices), "hotTopics", hot,
                "dialog", o("robotIcon4And", IMG + "robot_elephant.gif", "robotIcon4Ios", IMG + "robot_elephant.png",
                        "messageList", tips(Arrays.asList("今天" + summary(c, today), words.get(words.size() - 1), "点我，问问天气吧"))),
                "lunar", o("info1", Sky.lunarText(l), "info2", l == null ? "" : Sky.yearName(l[0]), "info3", term < 0 ? "" : Sky.TERMS[term],
                        "info4", "", "info5", ""),
                "iconSolarTerms", o("icon", "solarTerms/" + cur + ".png", "name", cur, "url", "http://data.weather.example/phone/app/webPage/solarTerms.html"),
                "gjList", new JSONArray(Arrays.asList(
                        o("typeid", 1, "name", "空气质量", "desc", "AQI " + aqi + " " + Wx.aqiText(aqi), "icon", IMG + "gj_aqi.png"),
                        o("typeid", 2, "name", "明日天气", "desc", summary(c, today.plusDays(1)), "icon", IMG + "gj_tomorrow.png"))),
                "halfCircle", halfCircle(c, now), "jkzs", indices(c, t, code, aqi)));
        int view = typhoonNear(c, 600) ? 8 : rain > 0 ? 6 : wind >= 4 ? 2 : 3;
        d.put("viewtype", "" + view);
        JSONArray hf = new JSONArray(), temps = new JSONArray(), fine = new JSONArray();
        for (int i = 0; i < 12; i++) hf.add(o("shour", String.format("%02d时", now.plusHours(i).getHour()), "grade", Wx.wind(c, now.plusHours(i))));
        for (int i = 23; i >= 0; i--) {
            LocalDateTime y = now.minusHours(24 + i);
            temps.add(o("time", String.format("%02d", y.getHour()), "timeb", String.format("%02d:00", y.getHour()), "value", "" + Math.round(Wx.temp(c, y))));
        }
        for (int i = 0; i < 12; i++) {
            LocalDateTime m = now.plusMinutes(10 * i);
            fine.add(o("time", String.format("%02d:%02d", m.getHour(), m.getMinute() / 10 * 10), "value", Wx.rain(c, m) / 6));
        }
        JSONObject windMsg = o("icon", "images/wind.png", "title", "风力提醒", "conn", "今天" + Wx.DIRS[dir] + wind + "级");
        JSONObject windGrade = o("icon", "images/windgrade.png", "title", "逐时风力", "grade", "级", "hflist", hf);
        if (view == 8) d.putAll(o("message", windMsg, "hourForeWindGrade", windGrade, "typhoon", typhoon("")));
        else if (view == 6) d.putAll(o("message", o("title", "降雨提醒", "icon", "images/rain.png", "content",
                        "今天有" + Wx.name(code) + "，预计雨量" + Wx.rain24(c, today.plusDays(1).atStartOfDay()) + "毫米"),
                "pointrain", o("title", "未来两小时降雨", "icon", "images/pointrain.png", "isarea", "0", "updateTime", now.format(MIN), "datalist", fine),
                "radar", o("icon", "images/radar.png", "title", "雷达回波", "radarurl", "http://data.weather.example/phone/app/webPage/radar.html", "select", "1")));
        else if (view == 2) d.putAll(o("message", windMsg, "hourForeWindGrade", windGrade));
        else d.putAll(o("liveTemp", o("icon", "images/temp.png", "title", "实况气温", "tempurl", "http://data.weather.example/phone/app/webPage/liveTemp.html", "select", "1"),
                    "predaytemp", o("icon", "images/predaytemp.png", "title", "昨日同期气温", "tempHour", temps)));
        return ok(d);
    }

    /** Whether the city has automatic stations to pick from (Shenzhen: all of them). */
    static boolean stationsOf(String cityId) {
        for (Object s : Wx.data.getJSONArray("stations"))
            if (cityId.equals(SZ) || ((JSONArray) s).getString(2).equals(cityId)) return true;
        return false;
    }

    static String stationName(String obtid) {
        for (Object s : Wx.data.getJSONArray("stations"))
            if (((JSONArray) s).getString(0).equals(obtid)) return ((JSONArray) s).getString(1);
        return null;
    }

    static JSONArray hours(City c, LocalDateTime now, int n) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) a.add(Wx.hour(c, now.truncatedTo(ChronoUnit.HOURS).plusHours(i)));
        return a;
    }

    /** The place at a position as the located page names it: the city, in Shenzhen its district. */
    static City place(double[] p) {
        City c = Wx.nearest(p[0], p[1], false);
        return c.id.equals(SZ) ? Wx.nearest(p[0], p[1], d -> !d.area.isEmpty()) : c;
    }

    static JSONArray cityList(City c, Req r, boolean located) {
        JSONArray a = new JSONArray();
        a.add(o("cityid", c.id, "isauto", located ? "1" : "0"));
        for (String id : r.s("cityids").split(","))
            if (!id.isEmpty() && !id.equals(c.id)) a.add(o("cityid", id, "isauto", "0"));
        return a;
    }

    static JSONObject halfCircle(City c, LocalDateTime now) {
        int[] s = Sky.sunRiseSet(now.toLocalDate(), c.lon, c.lat);
        int up = s[0] / 60, down = s[1] / 60, size = Math.max(3, down - up + 1), h = now.getHour();
        JSONArray list = new JSONArray();
        for (int k = h; k <= Math.max(h, down) && list.size() < 5; k += 3) {
            LocalDateTime t = now.toLocalDate().atTime(Math.min(k, 23), 0);
            // the arc's icons are animated ones: the app opens them as GIFs
            list.add(o("t", "" + Math.round(Wx.temp(c, t)), "hour", String.format("%02d时", t.getHour()), "wtype", Wx.icon(Wx.code(c, t.toLocalDate())).replace(".png", ".gif"),
                    "rain", "" + Wx.rain(c, t), "num", Math.max(1, Math.min(size, k - up + 1))));
        }
        return o("size", size, "sunup", Sky.hm(s[0]), "sundown", Sky.hm(s[1]), "upicon", "images/sunup.png",
                "downicon", "images/sundown.png", "halfCircleList", list);
    }

    static JSONObject indices(City c, double t, String code, int aqi) {
        boolean wet = Wx.rainOf(code) > 0;
        return o("chuanyi", o("title", "穿衣", "level", t >= 28 ? "炎热" : t >= 20 ? "舒适" : t >= 10 ? "较冷" : "寒冷",
                        "level_desc", t >= 28 ? "宜穿短袖短裤" : t >= 20 ? "宜穿衬衫薄外套" : t >= 10 ? "宜穿夹克毛衣" : "宜穿棉衣羽绒服"),
                "chenlian", o("title", "晨练", "level", wet || aqi > 100 ? "不宜" : "适宜", "level_desc", wet ? "有降雨，宜室内锻炼" : aqi > 100 ? "空气较差，减少户外运动" : "天气适宜晨练"),
                "ziwaixian", o("title", "紫外线", "level", "00".equals(code) ? "强" : "01".equals(code) ? "中等" : "弱", "level_desc", "00".equals(code) ? "注意防晒" : "无需特别防护"),
                "shushidu", o("title", "舒适度", "level", t > 32 || t < 5 ? "不舒适" : "舒适", "level_desc", c.name + "体感" + (t > 32 ? "闷热" : t < 5 ? "寒冷" : "舒适")));
    }

    /** Tips for the one-word card: {corpusId suffix, type, text}. */
    static List<String[]> awordItems(City c, LocalDate d) {
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"weather", "1", "今天" + summary(c, d)});
        for (String[] a : Wx.alarms(c, d)) out.add(new String[]{"alarm_" + a[0], "4", c.name + Wx.alarmName(a) + "生效中，请注意防御"});
        out.add(Wx.rainOf(Wx.code(c, d)) > 0 ? new String[]{"rain", "3", "今天有" + Wx.name(Wx.code(c, d)) + "，出门记得带伞"}
                : new String[]{"temp", "2", "今天最高气温" + Wx.maxT(c, d) + "℃，早晚温差" + (Wx.maxT(c, d) - Wx.minT(c, d)) + "℃"});
        int aqi = Wx.aqi(c, d);
        out.add(new String[]{"aqi", "5", "空气质量" + Wx.aqiText(aqi) + "，AQI " + aqi});
        return out;
    }

    static List<String> awordTexts(City c, LocalDate d) {
        List<String> t = new ArrayList<>();
        for (String[] a : awordItems(c, d)) t.add(a[2]);
        return t;
    }

    // ---- weather pages ----

    static Object desk(Req r) {
        City c = city(r, r.s("cityid"));
        if (c == null) return fail("unknown city");
        LocalDateTime now = Wx.now();
        LocalDate today = now.toLocalDate();
        String code = Wx.code(c, today);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 3; i++) {
            LocalDate d = today.plusDays(i);
            days.add(o("wtype", Wx.icon(Wx.code(c, d)), "ft", Wx.minT(c, d) + "~" + Wx.maxT(c, d) + "℃", "week", Wx.week(d),
                    "date", String.format("%02d/%02d", d.getMonthValue(), d.getDayOfMonth()), "wd", Wx.DIRS[Wx.dir(c, d)], "wf", Wx.wind(c, d.atTime(14, 0)) + "级"));
        }
        JSONArray alarms = new JSONArray();
        for (Object a : Wx.alarmList(c, today)) alarms.add(o("icon", ((JSONObject) a).getString("icon")));
        String hm = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        return ok(o("dtime", now.format(MIN), "cityname", c.name, "aname", stationName(r.s("obtid")) == null ? c.name : stationName(r.s("obtid")),
                "wtype", Wx.icon(code), "icon", Wx.icon(code), "ft", Wx.minT(c, today) + "~" + Wx.maxT(c, today) + "℃",
                "t", Math.round(Wx.temp(c, now)) + "°", "w", Wx.DIRS[Wx.dir(c, today)] + Wx.wind(c, now) + "级", "r", "湿度" + Wx.rh(c, now) + "%",
                "desc", Wx.name(code), "showtime", hm + "发布", "showtime1", hm.substring(0, 1), "showtime2", hm.substring(1, 2),
                "showtime3", hm.substring(3, 4), "showtime4", hm.substring(4, 5), "dayList", days, "alarmList", alarms));
    }

    static Object areaFore(Req r) {
        City c = null;
        for (City x : Wx.CITIES.values()) if (!x.area.isEmpty() && x.area.equals(r.s("areaid"))) c = x;
        double[] p = r.pos();
        if (c == null) c = p != null ? Wx.nearest(p[0], p[1], true) : Wx.CITIES.get(SZ);
        LocalDateTime now = Wx.now();
        LocalDate today = now.toLocalDate();
        String code = Wx.code(c, today);
        JSONArray hs = new JSONArray();
        for (Object h : hours(c, now, 24)) {
            JSONObject x = (JSONObject) h;
            hs.add(o("t", x.get("t"), "hour", x.get("hour"), "wtype", x.get("wtype"), "rain", x.get("rain")));
        }
        int rh = Wx.rh(c, now);
        return ok(o("title", c.name + "分区预报", "desc", "今天" + summary(c, today) + "，" + Wx.DIRS[Wx.dir(c, today)] + Wx.wind(c, now) + "级",
                "stime", now.format(MIN), "minRh", "" + Math.max(15, rh - 15), "maxRh", "" + Math.min(100, rh + 10), "areaid", c.area,
                "minT", "" + Wx.minT(c, today), "maxT", "" + Wx.maxT(c, today), "wtype", Wx.icon(code), "ww", Wx.DIRS[Wx.dir(c, today)],
                "wf", Wx.wind(c, now) + "级", "areaName", c.name, "r24h", "" + Wx.rain24(c, now), "hourForeList", hs));
    }

    static Object lunar(Req r) {
        LocalDate d = Wx.now().toLocalDate(), last = Sky.term(d, -1), next = Sky.term(d.plusDays(1), 1), prev = Sky.term(last.minusDays(1), -1);
        int[] l = Sky.lunar(d);
        return ok(o("row1", d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " 星期" + Wx.WEEK[d.getDayOfWeek().getValue() - 1],
                "row2", "农历" + Sky.lunarText(l), "row3", l == null ? "" : Sky.yearName(l[0]),
                "row4", "距" + Sky.TERMS[Sky.termOn(next)] + "还有" + ChronoUnit.DAYS.between(d, next) + "天",
                "row5_b", termText(prev), "row5_m", termText(last), "row5_e", termText(next),
                "emonth", d.getMonth().toString(), "sday", String.format("%02d", d.getDayOfMonth()), "jq", Sky.TERMS[Sky.termOn(last)]));
    }

    static String termText(LocalDate d) {
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + Sky.TERMS[Sky.termOn(d)];
    }

    static Object sunUpDown(Req r) {
        City c = city(r, r.s("cityid"));
        if (c == null) return fail("unknown city");
        LocalDate d = Wx.now().toLocalDate();
        int[] a = Sky.sunRiseSet(d, c.lon, c.lat), b = Sky.sunRiseSet(d.plusDays(1), c.lon, c.lat);
        double noon = 90 - Math.abs(c.lat - Sky.sun(Sky.jd(d, 12))[1]);
        return ok(o("sday", d.format(DAY), "show0", c.name, "show1", "白昼" + span(a[1] - a[0]), "show1_1", "白昼" + span(b[1] - b[0]),
                "show2", String.format("正午太阳高度角%.1f°", noon), "show3", "黑夜" + span(1440 - a[1] + a[0]),
                "sunup", Sky.hm(a[0]), "sundown", Sky.hm(a[1]), "monthup", Sky.hm(b[0]), "monthdown", Sky.hm(b[1]),
                "updateTime", Wx.now().format(MIN), "islist", 1));
    }

    static String span(int minutes) {
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    static Object pastFact(Req r) {
        City c = city(r, r.s("cityid"));
        if (c == null) return fail("unknown city");
        LocalDateTime now = Wx.now().truncatedTo(ChronoUnit.HOURS);
        JSONArray th = new JSONArray(), rhs = new JSONArray(), td = new JSONArray(), rd = new JSONArray();
        for (int i = 24; i >= 1; i--) {
            LocalDateTime t = now.minusHours(i);
            String time = String.format("%02d", t.getHour()), timeb = t.format(DateTimeFormatter.ofPattern("MM-dd HH:00"));
            // value1: the lowest temperature in the hour, the chart's lower line (tempDay's minT)
            th.add(o("time", time, "timeb", timeb, "value", Math.round(Wx.temp(c, t)),
                    "value1", Math.round(Math.min(Wx.temp(c, t.minusHours(1)), Wx.temp(c, t)))));
            rhs.add(o("time", time, "timeb", timeb, "value", Math.round(Wx.rain(c, t))));
        }
        for (int i = 7; i >= 1; i--) {
            LocalDate d = now.toLocalDate().minusDays(i);
            String time = String.format("%02d", d.getDayOfMonth());
            td.add(o("time", time, "timeb", d.format(DAY), "value", Wx.maxT(c, d), "value1", Wx.minT(c, d)));
            double sum = Wx.rain24(c, d.plusDays(1).atStartOfDay());
            rd.add(o("time", time, "timeb", d.format(DAY), "value", Math.round(sum)));
        }
        return ok(o("updateTime", now.format(MIN), "tempHour", th, "tempDay", td, "rainHour", rhs, "rainDay", rd));
    }

    static Object typhoonCity(Req r) {
        City c = city(r, r.s("cityid"));
        if (c == null) return fail("unknown city");
        LocalDateTime now = Wx.now();
        String code = Wx.code(c, now.toLocalDate());
        JSONArray fore = new JSONArray();
        for (int i = 0; i < 5; i++) {
            LocalDate d = now.toLocalDate().plusDays(i);
            String k = Wx.code(c, d);
            fore.add(o("date", String.format("%02d.%02d", d.getMonthValue(), d.getDayOfMonth()), "week", Wx.week(d), "wtype", k,
                    "desc", Wx.name(k), "maxT", "" + Wx.maxT(c, d), "minT", "" + Wx.minT(c, d)));
        }
        return ok(o("cityid", c.id, "cityName", c.name, "wnowType", Wx.name(code), "wnowIconNew", "type_" + code, "wwCN", Wx.DIRS[Wx.dir(c, now.toLocalDate())],
                "wg", Wx.wind(c, now) + "级", "wf", Wx.DIRS[Wx.dir(c, now.toLocalDate())], "t", "" + Math.round(Wx.temp(c, now)),
                "rh", "" + Wx.rh(c, now), "v", "10", "pa", "1005", "r24h", "" + Wx.rain24(c, now), "currTime", now.format(MIN),
                "forelist", fore, "alarmList", Wx.alarmList(c, now.toLocalDate())));
    }

    // ---- typhoon ----

    static boolean typhoonNear(City c, double km) {
        JSONObject t = typhoon("");
        JSONArray list = t.getJSONArray("list");
        return t.getBooleanValue("active") && !list.isEmpty()
                && Wx.km(c.lon, c.lat, list.getJSONObject(0).getDoubleValue("lon"), list.getJSONObject(0).getDoubleValue("lat")) < km;
    }

    /** The track of typhoon tyid (the active one when empty), agencies' forecasts and cities in reach. */
    static JSONObject typhoon(String tyid) {
        JSONArray all = Wx.data.getJSONArray("typhoons"), tylist = new JSONArray();
        JSONObject ty = null;
        for (Object o : all) {
            JSONObject t = (JSONObject) o;
            tylist.add(o("tyid", t.getString("tyid"), "name", t.getString("name")));
            if (t.getString("tyid").equals(tyid) || ty == null && tyid.isEmpty()) ty = t;
        }
        if (ty == null) ty = all.getJSONObject(0);
        LocalDateTime now = Wx.now().truncatedTo(ChronoUnit.HOURS);
        JSONArray track = ty.getJSONArray("track"), list = new JSONArray();
        for (int i = track.size() - 1; i >= 0; i--) {
            JSONArray p = track.getJSONArray(i);
            list.add(point(now.minusHours(p.getIntValue(0)), p.getDoubleValue(1), p.getDoubleValue(2), p.getIntValue(3), p.getIntValue(4), p.getIntValue(5), ""));
        }
        JSONArray cur = track.getJSONArray(track.size() - 1), before = track.getJSONArray(Math.max(0, track.size() - 3));
        boolean active = cur.getIntValue(0) == 0;
        double hours = Math.max(1, before.getIntValue(0) - cur.getIntValue(0));
        double vx = (cur.getDoubleValue(1) - before.getDoubleValue(1)) / hours, vy = (cur.getDoubleValue(2) - before.getDoubleValue(2)) / hours;
        JSONObject out = o("tyid", ty.getString("tyid"), "uptime", now.format(MIN), "active", active, "list", list, "tylist", tylist);
        List<double[]> reach = new ArrayList<>();
        reach.add(new double[]{cur.getDoubleValue(1), cur.getDoubleValue(2)});
        for (Object a : Wx.data.getJSONArray("agencies")) {
            JSONArray ag = (JSONArray) a;
            JSONArray f = new JSONArray();
            for (int h = 12; active && h <= 72; h += h < 24 ? 12 : 24) {
                double turn = Math.toRadians(ag.getDoubleValue(2) * h / 24), x = vx * h, y = vy * h;
                double lon = cur.getDoubleValue(1) + x * Math.cos(turn) - y * Math.sin(turn), lat = cur.getDoubleValue(2) + x * Math.sin(turn) + y * Math.cos(turn);
                f.add(point(now.plusHours(h), lon, lat, cur.getIntValue(3) + h / 6, Math.max(15, cur.getIntValue(4) - h / 8), cur.getIntValue(5), ag.getString(1)));
                reach.add(new double[]{lon, lat});
            }
            out.put(ag.getString(0), f);
        }
        JSONArray cities = new JSONArray();
        for (City c : Wx.CITIES.values()) {
            double min = Double.MAX_VALUE;
            for (double[] p : reach) min = Math.min(min, Wx.km(c.lon, c.lat, p[0], p[1]));
            if (active && c.area.isEmpty() && min < 1200)
                cities.add(o("cityid", c.id, "cityName", c.name, "lon", c.lon, "lat", c.lat, "isFlash", min < 500 ? "1" : "0", "icon", "typhoon/city.png"));
        }
        out.put("citylist", cities);
        out.put("tyinfo", ty.getString("name") + "台风" + (active ? "" : "（已停编）") + "：" + now.minusHours(cur.getIntValue(0)).format(MIN)
                + "位于东经" + cur.getDouble(1) + "度、北纬" + cur.getDouble(2) + "度，中心气压" + cur.getIntValue(3) + "百帕，最大风速" + cur.getIntValue(4) + "米/秒");
        return out;
    }

    static JSONObject point(LocalDateTime t, double lon, double lat, int airp, int wind, int stype, String color) {
        return o("stype", stype, "showdate", t.format(DateTimeFormatter.ofPattern("MM月dd日HH时")), "sdate", t.format(MIN),
                "lon", Math.round(lon * 100) / 100.0, "lat", Math.round(lat * 100) / 100.0, "airp", "" + airp, "wind", "" + wind,
                "bigradii", "" + wind * 6, "smallradii", wind >= 25 ? "" + wind * 3 : "", "lcolor", color);
    }

    // ---- metro ----

    static Object stationWeather(JSONObject s) {
        if (s == null) return fail("unknown station");
        City c = Wx.nearest(s.getDoubleValue("lon"), s.getDoubleValue("lat"), true);
        LocalDateTime now = Wx.now();
        String code = Wx.code(c, now.toLocalDate());
        JSONArray rain = new JSONArray();
        for (int i = 0; i < 6; i++) {
            double v = Wx.rain(c, now.plusHours(i));
            rain.add(o("time", String.format("%02d时", now.plusHours(i).getHour()), "value", v, "maxvalue", Math.round(v * 15) / 10.0, "tbvalue", ""));
        }
        return o("stationName", s.getString("name") + "站", "metroName", s.getString("line"), "metroid", s.getString("id"),
                "wg", Wx.wind(c, now) + "级", "wwCN", Wx.name(code), "t", "" + Math.round(Wx.temp(c, now)), "r24h", "" + Wx.rain24(c, now),
                "currTime", now.format(MIN), "pointOut", Wx.rain(c, now) > 0 ? "站点附近有降雨，出站请带伞" : "站点附近无降雨", "rainHour", rain);
    }

    static Object metroLine(Req r) {
        for (Object l : Wx.data.getJSONArray("metro")) {
            JSONArray line = (JSONArray) l;
            if (!line.getString(0).equals(r.s("metroline"))) continue;
            JSONArray list = new JSONArray();
            for (int i = 0; i < line.getJSONArray(2).size(); i++) {
                JSONObject s = (JSONObject) stationWeather(station(line.getString(0) + String.format("%02d", i + 1)));
                City c = Wx.nearest(line.getJSONArray(2).getJSONArray(i).getDoubleValue(1), line.getJSONArray(2).getJSONArray(i).getDoubleValue(2), true);
                list.add(o("metroName", line.getJSONArray(2).getJSONArray(i).getString(0), "metroid", s.getString("metroid"),
                        "icon", Wx.code(c, Wx.now().toLocalDate()), "t", s.getString("t")));
            }
            return ok(o("mtime", Wx.now().format(MIN), "list", list));
        }
        return fail("unknown line");
    }

    // ---- cities ----

    static Object provinces(Req r) {
        JSONArray list = new JSONArray();
        for (Object p : Wx.data.getJSONArray("provinces"))
            list.add(o("provId", ((JSONArray) p).getString(0), "provName", ((JSONArray) p).getString(1)));
        return ok(o("list", list));
    }

    /** Whether the request's cityids, the user's cities, hold the city. */
    static boolean added(Req r, String cityId) {
        return Arrays.asList(r.s("cityids").split(",")).contains(cityId);
    }

    static JSONObject cityItem(City c, Req r) {
        return o("cityid", c.id, "cityName", c.name, "issele", added(r, c.id) ? "1" : "0");
    }

    static Object provinceCities(Req r) {
        JSONArray list = new JSONArray();
        if ("10000".equals(r.s("provId")))
            for (Object id : Wx.data.getJSONArray("hot")) list.add(cityItem(Wx.CITIES.get(id), r));
        else
            for (City c : Wx.CITIES.values()) if (c.prov.equals(r.s("provId"))) list.add(cityItem(c, r));
        return ok(o("list", list));
    }

    static Object findCities(Req r) {
        JSONArray list = new JSONArray();
        for (City c : Wx.CITIES.values())
            if (!r.s("key").isEmpty() && (c.name.contains(r.s("key")) || r.s("key").contains(c.name))) list.add(cityItem(c, r));
        return ok(o("list", list));
    }

    static Object addedCities(Req r) {
        LocalDateTime now = Wx.now();
        double[] p = r.pos();
        City here = p == null ? null : place(p);
        JSONArray list = new JSONArray();
        for (String id : r.s("cityids").split(",")) {
            City c = Wx.CITIES.get(id);
            if (c == null) continue;
            String code = Wx.code(c, now.toLocalDate());
            list.add(o("cityid", c.id, "cityName", c.name, "desc", Wx.name(code), "minT", "" + Wx.minT(c, now.toLocalDate()),
                    "maxT", "" + Wx.maxT(c, now.toLocalDate()), "wtype", Wx.icon(code), "wnownew", "bg_" + code + "_d.jpg",
                    "isauto", "1".equals(r.s("isauto")) && c == here ? "1" : "0", "cityType", 2));
        }
        return ok(o("list", list));
    }

    static Object stations(Req r) {
        Map<String, JSONArray> groups = new java.util.LinkedHashMap<>();
        for (Object o : Wx.data.getJSONArray("stations")) {
            JSONArray s = (JSONArray) o;
            City district = Wx.CITIES.get(s.getString(2));
            if (r.s("cityid").equals(SZ) || r.s("cityid").equals(district.id))
                groups.computeIfAbsent(district.name, k -> new JSONArray()).add(o("obtname", s.getString(1), "obtid", s.getString(0),
                        "issele", s.getString(0).equals(r.s("obtid")) ? "1" : "0"));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) list.add(o("name", e.getKey(), "list", e.getValue()));
        return ok(o("list", list));
    }

    // ---- push and votes ----

    static Object push(Req r) {
        City c = city(r, r.s("cityid"));
        if (c == null) return fail("unknown city");
        JSONObject s = pushSettings.getOrDefault(r.uid(), new JSONObject());
        LocalDate today = Wx.now().toLocalDate();
        long base = today.toEpochDay() * 100, max = 0;
        try {
            max = Long.parseLong(r.s("maxId"));
        } catch (NumberFormatException e) {
            // first poll
        }
        JSONArray msgs = new JSONArray();
        long top = max;
        List<String[]> alarms = Wx.alarms(c, today);
        for (int i = 0; i < alarms.size(); i++)
            if (!"0".equals(s.getString("allalarm")) && base + 10 + i > max) {
                msgs.add(o("con", c.name + "气象台发布" + Wx.alarmName(alarms.get(i))));
                top = Math.max(top, base + 10 + i);
            }
        if (!"0".equals(s.getString("today")) && base + 1 > max) {
            msgs.add(o("con", "今天" + summary(c, today)));
            top = Math.max(top, base + 1);
        }
        return ok(o("maxId", top, "newMessageCount", msgs.size(), "messageList", msgs));
    }

    static Object vote(Req r) {
        String re = r.s("re");
        if (!re.equals("1") && !re.equals("2")) return fail("re must be 1 or 2");
        votes.computeIfAbsent(r.s("cityid") + Wx.now().toLocalDate(), k -> new ConcurrentHashMap<>()).put(r.uid(), re);
        return ok(o("ret", 1, "cityid", r.s("cityid")));
    }

    // ---- accounts ----

    static Object login(Req r, boolean restore) {
        String key = r.s("bindType") + ":" + r.s("authId");
        JSONObject u = null;
        for (JSONObject x : users.values()) if (key.equals(x.getString("auth"))) u = x;
        if (u == null) {
            u = o("auth", key, "luid", "L" + ids.incrementAndGet(), "username", r.s("ousername"), "figureurl", r.s("figureurl"),
                    "birth", "", "gender", "", "closing", false);
            users.put(u.getString("luid"), u);
        }
        u.put("scheme", r.scheme);
        if (restore) u.put("closing", false);
        else if (u.getBooleanValue("closing")) return ok(o("msg", "该账号已申请注销，是否撤销注销并登录？", "luid", ""));
        return ok(o("msg", "", "luid", u.getString("luid"), "username", u.getString("username"), "figureurl", u.getString("figureurl")));
    }

    static Object logout(Req r) {
        JSONObject u = users.get(r.s("luid"));
        if (u == null) return fail("not signed in");
        u.put("closing", true);
        JSONObject o = ok(o("ret", 1));
        o.put("info", "注销申请已提交");
        return o;
    }

    static Object personal(Req r) {
        JSONObject u = users.get(r.s("luid"));
        return u == null ? fail("not signed in")
                : ok(o("luid", u.get("luid"), "username", u.get("username"), "birth", u.get("birth"), "gender", u.get("gender"), "figureurl", u.get("figureurl")));
    }

    static Object submitPersonal(Req r) {
        String luid = r.s("luid");
        if (luid.isEmpty()) return fail("not signed in");
        JSONObject u = users.computeIfAbsent(luid, k -> o("luid", k, "auth", "", "figureurl", "", "closing", false));
        for (String k : new String[]{"username", "birth", "gender"}) u.put(k, r.s(k));
        return ok(o("ret", 1, "username", u.get("username"), "birth", u.get("birth"), "gender", u.get("gender")));
    }

    static Object appMessages(Req r) {
        List<JSONObject> mine = notes.getOrDefault(r.s("luid"), new ArrayList<>());
        City c = Wx.CITIES.getOrDefault(r.s("fcityid"), Wx.CITIES.get(SZ));
        LocalDate today = Wx.now().toLocalDate();
        List<String[]> alarms = Wx.alarms(c, today);
        JSONObject weather = alarms.isEmpty() ? null : o("luid", r.s("luid"), "wnid", "a_" + c.id + "_" + alarms.get(0)[0],
                "wnname", c.name + "气象台发布" + Wx.alarmName(alarms.get(0)), "wnurl", "http://data.weather.example/phone/api/RedirectWarningSignalWeb.web?cityid=" + c.id,
                "wimage", IMG + "alarm_" + alarms.get(0)[0] + ".png", "wremark", "", "wntime", today + " 08:00:00", "wnman", c.name + "气象台",
                "wncon", "请注意防御", "bgcolor", "#ffcc00", "hpImbtime", today + " 00:00:00", "hpImetime", today + " 23:59:59");
        return ok(o("ret", 1, "unreadmynotenum", mine.size(), "unreadweathernotenum", alarms.size(),
                "mynote", mine.isEmpty() ? null : mine.get(mine.size() - 1), "weathernote", weather));
    }

    static Object loginV2(Req r) {
        String id = r.s("id");
        if (id.isEmpty()) {
            for (JSONObject u : appUsers.values()) if (u.getString("deviceid").equals(r.s("deviceid"))) id = u.getString("id");
            if (id.isEmpty()) id = "" + ids.incrementAndGet();
        }
        JSONObject u = appUsers.computeIfAbsent(id, k -> o("deviceid", r.s("deviceid"), "id", k, "wxName", "", "wxFigureurl", "", "wbName", "", "wbFigureurl", ""));
        String kind = "0".equals(r.s("loginType")) ? "wx" : "1".equals(r.s("loginType")) ? "wb" : null;
        if (kind != null) u.putAll(o(kind + "Name", r.s("name"), kind + "Figureurl", r.s("figureurl"), kind + "Openid", r.s("openid"), "oid", r.s("oid")));
        u.put("scheme", r.scheme);
        return e2(o("id", u.get("id"), "wxName", u.get("wxName"), "wxFigureurl", u.get("wxFigureurl"), "wbName", u.get("wbName"), "wbFigureurl", u.get("wbFigureurl")));
    }

    // ---- reports, photos, likes, comments ----

    static JSONObject photo(String wid) {
        synchronized (photos) {
            for (JSONObject p : photos) if (p.getString("wid").equals(wid)) return p;
        }
        return null;
    }

    static String owner(JSONObject p) {
        JSONObject u = users.get(p.getString("luid"));
        return u != null && u.getString("username") != null && !u.getString("username").isEmpty() ? u.getString("username") : b64("游客");
    }

    static Object upload(Req r) {
        String wid = "" + ids.incrementAndGet();
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.s("imageFile"));
        } catch (IllegalArgumentException e) {
            return fail("imageFile is not base64");
        }
        photoBytes.put(wid, img);
        double[] p = r.pos();
        JSONObject ph = o("wid", wid, "luid", r.s("luid"), "uid", r.uid(), "cityId", r.s("cityId"), "cityName", r.s("cityName"),
                "geo", r.s("geoAdress"), "detailPlace", r.s("detailPlace"), "wtype", r.s("wcontent"), "words", "", "eventId", r.s("eventId"),
                "lon", p == null ? "" : "" + p[0], "lat", p == null ? "" : "" + p[1], "width", r.s("width"), "height", r.s("height"),
                "figureurl", r.s("figureurl"), "datetime", Wx.now().format(SEC), "image", true);
        synchronized (photos) {
            photos.add(0, ph);
        }
        return ok(o("ret", 1, "wid", wid));
    }

    static Object submitReport(Req r) {
        List<String> wids = new ArrayList<>(Arrays.asList(r.s("wid").split(",")));
        wids.removeIf(String::isEmpty);
        if (wids.isEmpty()) {
            String wid = "" + ids.incrementAndGet();
            synchronized (photos) {
                photos.add(0, o("wid", wid, "luid", r.s("luid"), "uid", r.uid(), "datetime", Wx.now().format(SEC), "image", false, "figureurl", ""));
            }
            wids.add(wid);
        }
        for (String wid : wids) {
            JSONObject p = photo(wid);
            if (p == null) return fail("unknown wid " + wid);
            p.putAll(o("wtype", r.s("wtype"), "words", r.s("words"), "detailPlace", r.s("detailplace"), "geo", r.s("detailplace"), "reported", true));
            if (!r.s("lat").isEmpty() && !r.s("lon").isEmpty()) p.putAll(o("lat", r.s("lat"), "lon", r.s("lon")));
        }
        return ok(o("ret", 1));
    }

    /** Likes or unlikes wid for who; returns the count. */
    static int like(String wid, String who, boolean on) {
        Set<String> set = likes.computeIfAbsent(wid, k -> ConcurrentHashMap.newKeySet());
        JSONObject p = photo(wid);
        if (on && set.add(who) && p != null && !who.equals(p.getString("luid")))
            note(p, "2", "有人赞了你的照片");
        if (!on) set.remove(who);
        return set.size();
    }

    static void note(JSONObject p, String type, String text) {
        notes.computeIfAbsent(p.getString("luid"), k -> new ArrayList<>()).add(o("type", type, "nid", "" + ids.incrementAndGet(),
                "luid", p.getString("luid"), "ntype", 1, "datetime", Wx.now().format(SEC), "imageurl", photoUrl(p),
                "ncontent", b64(text), "imagename", p.getString("wid") + ".jpg"));
    }

    static String photoUrl(JSONObject p) {
        return p.getBooleanValue("image") ? "http://data.weather.example/phone/api/photo/" + p.getString("wid") + ".jpg" : "";
    }

    static List<JSONObject> shown(String cityId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (photos) {
            for (JSONObject p : photos)
                if (p.getBooleanValue("image") && (cityId.isEmpty() || cityId.equals(p.getString("cityId")))) out.add(p);
        }
        return out;
    }

    static Object reportWall(Req r) {
        int page = Math.max(1, parse(r.s("page"), 1)), count = Math.max(1, parse(r.s("count"), 20));
        List<JSONObject> all = shown("");
        JSONArray list = new JSONArray();
        for (JSONObject p : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
            Set<String> l = likes.getOrDefault(p.getString("wid"), new LinkedHashSet<>());
            list.add(o("luid", p.get("luid"), "isPraise", l.contains(r.user()) ? "1" : "0", "geo", p.get("geo"), "wid", p.get("wid"),
                    "username", owner(p), "pcount", "" + l.size(), "smallpath", photoUrl(p), "figureurl", p.get("figureurl"),
                    "datetime", p.get("datetime"), "state", "1"));
        }
        JSONArray banners = new JSONArray(), links = new JSONArray();
        for (Object b : Wx.data.getJSONArray("banners")) banners.add(o("eventId", ((JSONArray) b).get(0), "imageurl", ((JSONArray) b).get(1)));
        for (Object b : Wx.data.getJSONArray("links")) {
            JSONArray a = (JSONArray) b;
            links.add(o("name", a.get(0), "type", a.get(1), "link", a.get(2), "imageUrl", a.get(3)));
        }
        return ok(o("imageList", list, "bannerUrl", banners, "linkList", links, "total", "" + all.size(), "page", "" + page));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Object reportMap(Req r) {
        double[] p = r.pos();
        double radius = parse(r.s("radius"), 177426) / 1000.0;
        JSONArray images = new JSONArray(), fore = new JSONArray();
        synchronized (photos) {
            for (JSONObject ph : photos) {
                try {
                    double lon = Double.parseDouble(ph.getString("lon")), lat = Double.parseDouble(ph.getString("lat"));
                    if (p == null || Wx.km(p[0], p[1], lon, lat) <= radius)
                        images.add(o("lat", "" + lat, "lon", "" + lon, "wtype", "woBaoWeatherIcon/" + parse(ph.getString("wtype"), 18) + ".png"));
                } catch (RuntimeException e) {
                    // a report without a position is not on the map
                }
            }
        }
        for (City c : Wx.CITIES.values())
            if (p == null || Wx.km(p[0], p[1], c.lon, c.lat) <= radius)
                fore.add(o("lat", "" + c.lat, "lon", "" + c.lon, "wtype", Wx.icon(Wx.code(c, Wx.now().toLocalDate()))));
        return ok(o("imageList", images, "foreList", fore));
    }

    static Object picsList(Req r) {
        int page = Math.max(1, parse(r.s("page"), 1)), count = Math.max(1, parse(r.s("count"), 20));
        List<JSONObject> all = shown(r.s("cityId"));
        JSONArray list = new JSONArray();
        for (JSONObject p : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
            Set<String> l = likes.getOrDefault(p.getString("wid"), new LinkedHashSet<>());
            list.add(o("cityId", p.get("cityId"), "datetime", p.get("datetime"), "figureurl", p.get("figureurl"), "geo", p.get("geo"),
                    "height", parse(p.getString("height"), 0), "width", parse(p.getString("width"), 0), "picThumbnailUrl", photoUrl(p),
                    "reviewStatus", 1, "uploaderUid", p.get("luid"), "wid", Long.parseLong(p.getString("wid")), "isZan", l.contains(r.uid()),
                    "zancount", "" + l.size()));
        }
        return ok(o("imageList", list));
    }

    static Object picDetail(Req r) {
        JSONObject p = photo(r.s("wid"));
        if (p == null) return fail("unknown wid");
        return ok(o("commentscount", new JSONArray(new ArrayList<>(comments.getOrDefault(p.getString("wid"), new ArrayList<>()))),
                "addressPoi", p.get("geo"), "bmiddleUrl", photoUrl(p), "picUrl", photoUrl(p), "createdat", p.get("datetime"),
                "detailPlace", p.get("detailPlace"), "name", unb64(owner(p)), "profileimageurl", p.get("figureurl"),
                "text", p.get("words"), "uid", p.get("luid"), "weather", p.get("cityName"),
                "zancount", likes.getOrDefault(p.getString("wid"), new LinkedHashSet<>()).size()));
    }

    static Object sceneryWeather(Req r) {
        City c = Wx.CITIES.get(r.s("cityId"));
        double[] p = r.pos();
        if (c == null) c = p != null ? Wx.nearest(p[0], p[1], true) : Wx.CITIES.get(SZ);
        LocalDateTime now = Wx.now();
        String code = Wx.code(c, now.toLocalDate()), t = "" + Math.round(Wx.temp(c, now)), wg = Wx.wind(c, now) + "级";
        return ok(o("weather", c.name + " " + Wx.name(code) + " " + t + "℃ " + Wx.DIRS[Wx.dir(c, now.toLocalDate())] + wg,
                "wwCN", Wx.name(code), "t", t, "cityName", c.name, "wg", wg));
    }

    static Object comment(Req r) {
        JSONObject p = photo(r.s("wid"));
        if (p == null) return fail("unknown wid");
        if (r.s("text").trim().isEmpty()) return fail("empty comment");
        List<JSONObject> list = comments.computeIfAbsent(p.getString("wid"), k -> new ArrayList<>());
        synchronized (list) {
            list.add(o("createTime", Wx.now().format(SEC), "publisherHead", r.s("publisherHead"), "publisherID", r.s("publisherID"),
                    "publisherName", r.s("publisherName"), "replyID", "" + ids.incrementAndGet(), "text", r.s("text")));
        }
        note(p, "1", r.s("publisherName") + "评论：" + r.s("text"));
        return ok(o("pinglunlist", new JSONArray(new ArrayList<>(list))));
    }

    // ---- robot, one-word tips, products ----

    static List<String> robotQuestions() {
        List<String> q = new ArrayList<>();
        for (Object o : Wx.data.getJSONArray("robot")) q.add(((JSONArray) o).getString(0));
        return q;
    }

    static Object robot(Req r) {
        JSONArray talk = r.param().getJSONArray("userTalk");
        String q = talk == null || talk.isEmpty() ? r.s("userTalk") : talk.getString(0);
        City c = Wx.CITIES.getOrDefault(r.s("fcityid"), Wx.CITIES.get(SZ));
        LocalDateTime now = Wx.now();
        LocalDate d = now.toLocalDate();
        String kind = "";
        for (Object o : Wx.data.getJSONArray("robot")) if (q.equals(((JSONArray) o).getString(0))) kind = ((JSONArray) o).getString(1);
        String[][] words = {{"明天", "tomorrow"}, {"空气", "aqi"}, {"伞", "umbrella"}, {"穿", "clothes"}, {"日出", "sun"}, {"日落", "sun"},
                {"预警", "alarm"}, {"天气", "today"}};
        for (String[] w : words) if (kind.isEmpty() && q.contains(w[0])) kind = w[1];
        int[] sun = Sky.sunRiseSet(d, c.lon, c.lat);
        List<String[]> alarms = Wx.alarms(c, d);
        String msg;
        switch (kind) {
            case "today": msg = "今天" + summary(c, d) + "，现在" + Math.round(Wx.temp(c, now)) + "℃"; break;
            case "tomorrow": msg = "明天" + summary(c, d.plusDays(1)); break;
            case "aqi": msg = c.name + "空气质量" + Wx.aqiText(Wx.aqi(c, d)) + "，AQI " + Wx.aqi(c, d); break;
            case "umbrella": msg = Wx.rainOf(Wx.code(c, d)) > 0 ? "今天有" + Wx.name(Wx.code(c, d)) + "，记得带伞" : "今天无雨，不用带伞"; break;
            case "clothes": msg = indices(c, Wx.temp(c, now), Wx.code(c, d), 0).getJSONObject("chuanyi").getString("level_desc"); break;
            case "sun": msg = c.name + "今天" + Sky.hm(sun[0]) + "日出，" + Sky.hm(sun[1]) + "日落"; break;
            case "alarm": msg = alarms.isEmpty() ? c.name + "目前没有生效的预警" : c.name + "正在生效：" + Wx.alarmName(alarms.get(0)); break;
            default: msg = "这个问题我还在学习，可以问我：" + String.join("、", robotQuestions());
        }
        return ok(o("icon", IMG + "robot_head.png", "robotIcon4And", IMG + "robot_talk.gif", "robotIcon4Ios", IMG + "robot_talk.png", "msg", msg));
    }

    static Object awords(Req r) {
        City c = Wx.CITIES.get(r.s("areaid"));
        double[] p = r.pos();
        if (c == null) c = p != null ? Wx.nearest(p[0], p[1], true) : Wx.CITIES.get(SZ);
        Set<String> no = notInterested.getOrDefault(r.s("uid"), new LinkedHashSet<>());
        JSONArray list = new JSONArray();
        for (String[] a : awordItems(c, Wx.now().toLocalDate())) {
            String corpus = c.id + "_" + a[0];
            if (!no.contains(corpus))
                list.add(o("aword", a[2], "url", "/wnews/aword/inAWordH5/" + a[0], "type", a[1], "icon", a[1],
                        "labelIcon", "/label/" + a[0] + ".png", "isDefaultLabelIcon", "1", "labelId", a[1], "corpusId", corpus));
        }
        return e2(o("obtid", "", "areaid", c.id, "awords", list));
    }

    static JSONArray products() {
        JSONArray list = new JSONArray();
        for (Object o : Wx.data.getJSONArray("products")) {
            JSONArray a = (JSONArray) o;
            list.add(o("id", a.getIntValue(0), "name", a.get(1), "type", a.get(2), "icon", a.get(3), "url", a.get(4)));
        }
        return list;
    }
}
