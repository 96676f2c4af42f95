/*
 * Opens CommWebActivity through WebPages with a caller and a URL, then inspects the URL the shadow
 * WebView last loaded. A loaded URL carries a data= parameter whose URL-decoded JSON holds common
 * fields: uid, and after sign-in luid. The tests cover the camera button and the login links. The
 * camera button starts CameraCustomSendActivity, and an OK result reloads the page. A login link
 * opens LoginActivity. After the web_login_requset_action broadcast, the page loads the link's
 * target only if it is on the same host. Other links are started as a new activity.
 */
package com.sz.china.mycityweather.luncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.CameraCustomSendActivity;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class CommWebActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    /** The data= parameter of a loaded URL, decoded. */
    private static com.alibaba.fastjson.JSONObject data(String url) throws Exception {
        return JSON.parseObject(URLDecoder.decode(url.substring(url.indexOf("data=") + 5), "UTF-8"));
    }

    /** Follows a login link on the page, signs in as u1 and returns the URL the page loads then. */
    private static String signInThroughLink(CommWebActivity page, WebView web, String link) {
        // A true return means the page handles the login link itself rather than loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        SharedPreferenceUtils.saveUserLuid("u1");
        // The page reloads on this broadcast. WebPages.idle runs that reload before the last
        // loaded URL is read.
        page.sendBroadcast(new Intent("web_login_requset_action"));
        WebPages.idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void hotListLoadsWithCommonParamsAndItsCameraPostsAPhoto() throws Exception {
        Activity caller = WebPages.caller();
        CommWebActivity.launch(caller, "http://app.weather.example/hot-list/42", "");
        CommWebActivity page = WebPages.open(CommWebActivity.class, caller);
        WebView web = WebPages.web(page, R.id.comm_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app.weather.example/hot-list/42?data="));
        // uid in the common fields equals DeviceInfo.deviceId.
        assertEquals(DeviceInfo.deviceId, data(url).getString("uid"));

        // onPageFinished is called directly, and the camera's visibility is asserted only after
        // it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View camera = page.findViewById(R.id.imgWebCamera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        // GPS enabled and a signed-in luid are both set before the tap, and the tap then reaches
        // CameraCustomSendActivity.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SharedPreferenceUtils.saveUserLuid("u1");
        camera.performClick();
        ShadowActivity.IntentForResult send = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraCustomSendActivity.class.getName(), send.intent.getComponent().getClassName());
        // act_event_id is the last path segment of the hot-list URL: 42 from /hot-list/42.
        assertEquals("42", send.intent.getStringExtra("act_event_id"));
        shadowOf(page).receiveResult(send.intent, Activity.RESULT_OK, null);
        // An OK result from the send screen reloads the web view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void loginLinkOpensLoginThenReloadsItsTargetOnSameHostOnly() throws Exception {
        Activity caller = WebPages.caller();
        CommWebActivity.launch(caller, "http://app.weather.example/activity-list", "天气活动");
        CommWebActivity page = WebPages.open(CommWebActivity.class, caller);
        WebView web = WebPages.web(page, R.id.comm_webView);
        String login = "http://app.weather.example/login?url=";

        String url = signInThroughLink(page, web, login + "http://app.weather.example/hot-list/7");
        assertTrue(url, url.startsWith("http://app.weather.example/hot-list/7?data="));
        assertEquals("u1", data(url).getString("luid"));

        // A target on another host is not loaded after sign-in. The page reloads its own
        // activity-list URL instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, login + "http://elsewhere.example/x");
        page.sendBroadcast(new Intent("web_login_requset_action"));
        WebPages.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://app.weather.example/activity-list?data="));

        // A link that is not a login link is not loaded in place. Another activity is started with
        // the link unchanged, with no data= added.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.weather.example/hot-list/8");
        assertEquals("http://app.weather.example/hot-list/8",
                shadowOf(page).getNextStartedActivity().getStringExtra(CommWebActivity.EXTRE_WEB_URL_STRING));
    }

    @Test
    public void loginLinkWithoutTargetReloadsTheOriginalPageAfterSignIn() throws Exception {
        Activity caller = WebPages.caller();
        CommWebActivity.launch(caller, "http://app.weather.example/activity-list", "天气活动");
        CommWebActivity page = WebPages.open(CommWebActivity.class, caller);
        WebView web = WebPages.web(page, R.id.comm_webView);

        // With no url= part, the login link returns to the URL the page was launched with.
        String url = signInThroughLink(page, web, "http://app.weather.example/login");
        assertTrue(url, url.startsWith("http://app.weather.example/activity-list?data="));
        assertEquals("u1", data(url).getString("luid"));
    }
}
