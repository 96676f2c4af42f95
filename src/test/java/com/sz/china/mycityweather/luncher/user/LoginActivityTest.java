package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.util.keeprt.UserKeep;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Signing in. The WeChat / Weibo authorisation is a stand-in (weibo.BindUtil); the tests give
 * its answer as the platform would: the bound account in the bind info, then the handler's code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** The login screen as the settings account row opens it when nobody is signed in. */
    private static LoginActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lyAccountManage).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).create().get();
    }

    private static void weChatAnswers(LoginActivity login, String openId, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferenceUtils.saveBindInfo("{\"userId\":\"" + openId + "\",\"userName\":\"" + name
                + "\",\"icon\":\"http://images.weather.example/head/" + openId + ".png\",\"snsType\":\"WECHAT\"}");
        login.handler.sendEmptyMessage(786);
    }

    private static JSONObject serverUser(String luid) {
        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                LoginActivityTest.class.getClassLoader(), "stubserver.Api"), "users");
        return users.get(luid);
    }

    @Test
    public void weChatSignInIsStoredAsTheServerAnswers() throws Exception {
        AppTestSupport.online();
        final LoginActivity login = openFromSettings();
        assertTrue(login.isFinishing());

        weChatAnswers(login, "wx-open-1", "小明");
        AppTestSupport.waitFor(() -> !SharedPreferenceUtils.getUserName().isEmpty());

        String luid = SharedPreferenceUtils.getUserLuid();
        assertEquals("1:wx-open-1", serverUser(luid).getString("auth"));
        assertEquals("小明", SharedPreferenceUtils.getUserName());
        assertEquals(UserKeep.readLocation(login), SharedPreferenceUtils.getUserUuid());
        assertFalse(SharedPreferenceUtils.getUserUuid().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("web_login_requset_action",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void anAccountBeingClosedIsRestoredOnlyAfterTheUserConfirms() throws Exception {
        AppTestSupport.online();
        LoginActivity first = openFromSettings();
        weChatAnswers(first, "wx-open-2", "阿强");
        AppTestSupport.waitFor(() -> !SharedPreferenceUtils.getUserName().isEmpty());
        final String luid = SharedPreferenceUtils.getUserLuid();
        serverUser(luid).put("closing", true); // the user asked to close (注销) the account earlier
        SharedPreferenceUtils.saveUserLuid("");

        LoginActivity again = openFromSettings();
        weChatAnswers(again, "wx-open-2", "阿强");
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("", SharedPreferenceUtils.getUserLuid());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> luid.equals(SharedPreferenceUtils.getUserLuid()));
        assertFalse(serverUser(luid).getBooleanValue("closing"));
    }
}
