/*
 * Drives the account screen under Robolectric through three flows: signing out, closing the
 * account on the server, and binding Weibo. Each test signs a user in and goes online through
 * AppTestSupport. It then builds AccountManageAct and waits until the nickname view has text
 * before touching anything. Results are checked in two places: the luid kept by
 * SharedPreferenceUtils, and the static users map of stubserver.Api, read by reflection and keyed
 * by luid. The static signedIn and text helpers are imported by the other tests of this package.
 */
package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.weibo.BindUtil;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Account management, opened from the settings account row by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActTest {
    /**
     * Kept so that the sign-out test can hand the account screen's result back to this same
     * settings screen and check that it finishes too.
     */
    private SettingsActivity settings;
    /**
     * The intent the settings row started; receiveResult is given this same intent so the result
     * is matched to that request.
     */
    private Intent opened;

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * Enters the real way: clicks the settings account row and builds the account screen from the
     * intent that click started. The settings screen and its intent are kept in the fields for the
     * result step.
     */
    private AccountManageAct open(String name) throws Exception {
        AppTestSupport.signIn(name);
        AppTestSupport.online();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lyAccountManage).performClick();
        opened = shadowOf(settings).getNextStartedActivity();
        final AccountManageAct account = Robolectric.buildActivity(AccountManageAct.class, opened).setup().get();
        // Returns only once the nickname view is non-empty, which the profile assertions rely on.
        AppTestSupport.waitFor(() -> text(account, R.id.tvUserNiceName).length() > 0);
        return account;
    }

    /** The account screen as the settings row opens it (a plain intent), once the profile shows. */
    static AccountManageAct signedIn(String name) throws Exception {
        AppTestSupport.signIn(name);
        AppTestSupport.online();
        final AccountManageAct account = Robolectric.buildActivity(AccountManageAct.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountManageAct.class)).setup().get();
        AppTestSupport.waitFor(() -> text(account, R.id.tvUserNiceName).length() > 0);
        return account;
    }

    /**
     * Casts without checking, so the id must name a TextView in the activity's layout; an id not
     * found there gives a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsShownAndSigningOutClosesSettingsToo() throws Exception {
        AccountManageAct account = open("小红");
        assertEquals("小红", text(account, R.id.tvUserNiceName));
        assertEquals("已绑定", text(account, R.id.tvUserWx));

        account.findViewById(R.id.tvQuitLogin).performClick();
        // An empty luid is what these tests treat as signed out.
        assertEquals("", SharedPreferenceUtils.getUserLuid());
        assertTrue(account.isFinishing());
        // Robolectric does not deliver an activity result by itself, so the account screen's code
        // and data are passed back by hand; only then can settings react by finishing.
        shadowOf(settings).receiveResult(opened, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancellingTheAccountClosesItOnTheServerAndSignsOut() throws Exception {
        final AccountManageAct account = signedIn("老王");
        String luid = SharedPreferenceUtils.getUserLuid();
        account.findViewById(R.id.logout).performClick();
        // Closing goes through the server, so the test waits for the screen to finish instead of
        // asserting right after the click.
        AppTestSupport.waitFor(account::isFinishing);

        assertEquals("", SharedPreferenceUtils.getUserLuid());
        // The luid read before sign-out still keys the server record; its closing flag shows the
        // request reached the server.
        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "users");
        assertTrue(users.get(luid).getBooleanValue("closing"));
    }

    @Test
    public void bindingWeiboSignsInWithTheWeiboAccount() throws Exception {
        final AccountManageAct account = signedIn("小李");
        final String luid = SharedPreferenceUtils.getUserLuid();
        // The value is uid and nickname separated by a comma. It is set only around the click and
        // cleared at once, so it cannot leak into later steps.
        System.setProperty(BindUtil.ACCOUNT_PROPERTY, "wb-uid-7,微博小李");
        account.findViewById(R.id.rlUserWb).performClick();
        System.clearProperty(BindUtil.ACCOUNT_PROPERTY);
        // Binding signs in again with the Weibo account, so the stored luid changes; that change
        // is the signal the bind finished.
        AppTestSupport.waitFor(() -> !luid.equals(SharedPreferenceUtils.getUserLuid()));

        assertEquals("已绑定", text(account, R.id.tvUserWb));
        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "users");
        // The server's auth value is the login type and the uid joined by a colon: 2 with the
        // Weibo uid here, where the WeChat sign-in in LoginActivityTest gives 1.
        assertEquals("2:wb-uid-7", users.get(SharedPreferenceUtils.getUserLuid()).getString("auth"));
    }
}
