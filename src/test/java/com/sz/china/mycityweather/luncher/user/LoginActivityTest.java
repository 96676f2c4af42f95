/*
 * Exercises WeChat sign-in, started from the settings screen while nobody is signed in.
 * openFromSettings checks that the account row leads to LoginActivity. tapWeChat grants the
 * phone-state permission, presets the account and clicks. Each test calls AppTestSupport.online
 * before opening the screen and waits for sign-in to complete. It then checks what
 * SharedPreferenceUtils stored and what the static maps of stubserver.Api hold. The account
 * property and the process are reset after every test.
 */
package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.sz.china.mycityweather.weibo.BindUtil;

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
 * Signing in. The WeChat / Weibo authorisation is a stand-in (weibo.BindUtil) that authorises the
 * account that the system property "sns.account" names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void freshProcess() throws Exception {
        // tapWeChat leaves the property set, so it must be cleared here or the next test would
        // start with an account already preset.
        System.clearProperty(BindUtil.ACCOUNT_PROPERTY);
        AppTestSupport.freshProcess();
    }

    /** The login screen as the settings account row opens it when nobody is signed in. */
    private static LoginActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lyAccountManage).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Guards that nobody is signed in, since for a signed-in user the same row opens the
        // account screen instead.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The user, who allowed the device information at the first start, taps WeChat. */
    private static void tapWeChat(LoginActivity login, String account) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        System.setProperty(BindUtil.ACCOUNT_PROPERTY, account);
        login.findViewById(R.id.img_login_wx).performClick();
    }

    /**
     * Looks up the server record for a luid in the static users map by reflection. It returns null
     * when the server has no such user, and the callers' getString would then throw.
     */
    private static JSONObject serverUser(String luid) {
        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                LoginActivityTest.class.getClassLoader(), "stubserver.Api"), "users");
        return users.get(luid);
    }

    @Test
    public void weChatSignInIsStoredAsTheServerAnswers() throws Exception {
        AppTestSupport.online();
        final LoginActivity login = openFromSettings();
        assertFalse(login.isFinishing());

        tapWeChat(login, "wx-open-1,小明");
        AppTestSupport.waitFor(login::isFinishing);

        // The luid is whatever the server assigned; it is only used as the key to find the user's
        // server record.
        String luid = SharedPreferenceUtils.getUserLuid();
        assertEquals("1:wx-open-1", serverUser(luid).getString("auth"));
        assertEquals("小明", SharedPreferenceUtils.getUserName());
        // The stored uuid must equal what UserKeep.readLocation returns; the next check rules out
        // both being empty.
        assertEquals(UserKeep.readLocation(login), SharedPreferenceUtils.getUserUuid());
        assertFalse(SharedPreferenceUtils.getUserUuid().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Checks the first broadcast the application sent, so no other broadcast may come before
        // the login one in this test.
        assertEquals("web_login_requset_action",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void weChatSignInReachesTheServerOverTls() throws Exception {
        AppTestSupport.online();
        LoginActivity login = openFromSettings();

        tapWeChat(login, "wx-open-3,小华");
        AppTestSupport.waitFor(login::isFinishing);

        // Both server records carry the scheme of the request that created them: users keyed by
        // luid, appUsers keyed by uuid. Both calls must therefore have used https.
        assertEquals("https", serverUser(SharedPreferenceUtils.getUserLuid()).getString("scheme"));
        Map<String, JSONObject> appUsers = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                LoginActivityTest.class.getClassLoader(), "stubserver.Api"), "appUsers");
        assertEquals("https", appUsers.get(SharedPreferenceUtils.getUserUuid()).getString("scheme"));
    }

    @Test
    public void anAccountBeingClosedIsRestoredOnlyAfterTheUserConfirms() throws Exception {
        AppTestSupport.online();
        LoginActivity first = openFromSettings();
        tapWeChat(first, "wx-open-2,阿强");
        // Waits until a user name is stored, which shows the first sign-in completed.
        AppTestSupport.waitFor(() -> !SharedPreferenceUtils.getUserName().isEmpty());
        final String luid = SharedPreferenceUtils.getUserLuid();
        serverUser(luid).put("closing", true); // the user asked to close (注销) the account earlier
        // Clearing the luid signs the user out locally while the server keeps the record, so the
        // second tap meets an account marked as closing.
        SharedPreferenceUtils.saveUserLuid("");

        LoginActivity again = openFromSettings();
        tapWeChat(again, "wx-open-2,阿强");
        // For an account being closed, sign-in stops at a dialog and stores no luid until the user
        // answers.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("", SharedPreferenceUtils.getUserLuid());

        // Confirming restores the same account: the luid comes back unchanged and the server's
        // closing flag is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> luid.equals(SharedPreferenceUtils.getUserLuid()));
        assertFalse(serverUser(luid).getBooleanValue("closing"));
    }
}
