package com.sz.china.mycityweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sz.china.mycityweather.luncher.InformActivity;
import com.sz.china.mycityweather.luncher.NewWelcomeActivity;
import com.sz.china.mycityweather.luncher.PrivacyPolicyActivity;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A new install, started from the launcher, goes through the first-run screens to the first city's weather. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStartTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aNewInstallAgreesItsWayToTheFirstCitysWeather() throws Exception {
        AppStart phone = new AppStart(null);
        assertEquals(Arrays.asList(NewWelcomeActivity.class, PrivacyPolicyActivity.class, InformActivity.class,
                WelcomeActivity.class, MainActivity.class), phone.run(Arrays.asList("agp_but_continue", "ai_but_continue")));

        JSONObject home = home("28060159493");
        String shown = phone.shown();
        assertTrue(shown, shown.startsWith(home.getString("cityName") + "\n"));
        assertTrue(shown, shown.contains(home.getJSONObject("aqi").getString("aqi") + home.getJSONObject("aqi").getString("aqic")));
        assertTrue(shown, shown.contains(home.getJSONArray("alarmList").getJSONObject(0).getString("name")));
        // the server's temperature follows its clock: the page asked a few seconds before
        Matcher t = Pattern.compile("(-?\\d+\\.\\d) °").matcher(shown);
        assertTrue(shown, t.find());
        assertEquals(Double.parseDouble(home.getString("t").replace("℃", "")), Double.parseDouble(t.group(1)), 0.15);
    }

    /** The server's home data for the city, asked for as the page asks. */
    private static JSONObject home(String cityId) throws Exception {
        JSONObject data = new JSONObject().put("Param", new JSONObject().put("cityid", cityId).put("isauto", "0"));
        try (Scanner in = new Scanner(new URL(Configer.Data_Url + "?data=" + URLEncoder.encode(data.toString(), "UTF-8")).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("returnData");
        }
    }
}
