/*
 * Exercises the local test server over real HTTP. The server starts once before all tests and
 * stops after them, so the tests share its state, such as a dismissed notice or an uploaded photo.
 * api wraps a Param object with a uid into the data query parameter, requires Ret to be 1 and
 * returns returnData. home passes that object to CityAllMessage.parserData, as the app would.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sz.china.mycityweather.BaseConfiger;
import com.sz.china.mycityweather.constant.CityIds;
import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.HomeNoticeBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in backend, reached through the app's host names (run with
 * -Djdk.net.hosts.file=stubs/hosts): the home request answers in the form CityAllMessage parses,
 * and what the app sends shows in later answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    /**
     * Endpoint names are appended straight to this base, so the paths join only because it ends
     * with phone/api/.
     */
    private static final String API = BaseConfiger.Map_Url + "phone/api/";

    @BeforeClass
    public static void up() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    private static byte[] call(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null body sends a GET. Writing a body through getOutputStream after setDoOutput makes
        // HttpURLConnection send a form-encoded POST instead.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // Any status other than 200 fails here, before getInputStream would throw on an error
        // code.
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads byte by byte until -1, so binary answers such as the image come back
            // unchanged.
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return b.toByteArray();
    }

    private static JSONObject api(String name, JSONObject param) throws Exception {
        JSONObject data = new JSONObject().put("uid", "test-device").put("Param", param);
        // The data JSON is URL-encoded into the query string, so that braces, quotes and Chinese
        // text survive the GET.
        JSONObject r = new JSONObject(new String(call(API + name + "?data=" + URLEncoder.encode(data.toString(), "UTF-8"), null), "UTF-8"));
        // The whole answer is the failure message, so a refused call shows what the server said.
        assertEquals(r.toString(), 1, r.getInt("Ret"));
        return r.getJSONObject("returnData");
    }

    private static CityAllMessage home(String cityId) throws Exception {
        return CityAllMessage.parserData(api("IndexV41.do", new JSONObject().put("cityid", cityId).put("isauto", "0")).toString(), true);
    }

    @Test
    public void homeRequestAnswersThatCitysWeather() throws Exception {
        CityAllMessage m = home(CityIds.beijin);
        assertEquals(CityIds.beijin, m.cityid);
        assertEquals("北京", m.cityName);
        assertEquals(7, m.dayForeList.size());
        assertEquals(24, m.hourForeList.size());
        assertFalse(m.t.isEmpty());
        boolean gale = false;
        // Every alarm is searched rather than only the first, since other warnings may be listed
        // before the gale one.
        for (AlarmSignalData a : m.alarmlist) gale |= a.name.equals("大风蓝色预警");
        assertTrue("Beijing's standing warning", gale);
    }

    @Test
    public void aDismissedNoticeLeavesTheNextHomeAnswer() throws Exception {
        // Takes the first notice in Shenzhen's answer, so that answer must list at least one.
        HomeNoticeBean notice = home(CityIds.shenzhen).homeNoticeList.get(0);
        api("deleteNotable.do", new JSONObject().put("wnid", notice.getWnid()));
        // Every notice in the next answer is compared, so the dismissed one must be gone, not just
        // moved.
        for (HomeNoticeBean n : home(CityIds.shenzhen).homeNoticeList) assertFalse(n.getWnid().equals(notice.getWnid()));
    }

    @Test
    public void anUploadedPhotoIsListedAndServedByteForByte() throws Exception {
        byte[] jpeg = {(byte) 0xfb, (byte) 0xef, (byte) 0xbe, (byte) 0xff, (byte) 0xd8, (byte) 0xd9}; // base64 "++++/9jZ"
        // The bytes go out as NO_WRAP base64 inside imageFile and must come back identical from
        // the listed small path.
        JSONObject data = new JSONObject().put("uid", "test-device").put("luid", "").put("lon", "114.05").put("lat", "22.54")
                .put("Param", new JSONObject().put("cityId", CityIds.shenzhen).put("geoAdress", "福田").put("imageFile",
                        android.util.Base64.encodeToString(jpeg, android.util.Base64.NO_WRAP)));
        // The upload is posted as a form body rather than through the query string, as api does.
        // The wid in the answer names the new photo.
        String wid = new JSONObject(new String(call(API + "UploadWeatherImage.do", ("data=" + data).getBytes("UTF-8")), "UTF-8"))
                .getJSONObject("returnData").getString("wid");
        // The latest upload is expected at the head of page 1 of the user's list.
        JSONObject first = api("MyselfReportWeather.do", new JSONObject().put("page", "1").put("count", "20")).getJSONArray("imageList").getJSONObject(0);
        assertEquals(wid, first.getString("wid"));
        // smallpath is a full URL fetched as is, and its bytes must equal those uploaded.
        assertArrayEquals(jpeg, call(first.getString("smallpath"), null));
    }
}
