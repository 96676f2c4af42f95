/*
 * Follows a sex change from the account screen. SetSexAct is opened from the account row with a
 * man tick shown, woman is picked, and the result is passed back by hand. Then the account screen
 * must show the new value and the server's record must hold it in its gender field.
 */
package com.sz.china.mycityweather.luncher.user;

import static com.sz.china.mycityweather.luncher.user.AccountManageActTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Setting the sex from the account screen: the choice comes back as 1/2 and is committed as 男/女. */
@RunWith(RobolectricTestRunner.class)
public class SetSexActTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void choosingWomanIsCommittedAsNv() throws Exception {
        final AccountManageAct account = AccountManageActTest.signedIn("小芳");
        account.findViewById(R.id.rlUserSex).performClick();
        Intent edit = shadowOf(account).getNextStartedActivity();
        SetSexAct setSex = Robolectric.buildActivity(SetSexAct.class, edit).setup().get();
        // Before any choice, the tick for man is the one visible.
        assertEquals(View.VISIBLE, setSex.findViewById(R.id.iv_man).getVisibility());

        setSex.findViewById(R.id.sex_woman).performClick();
        // Tapping the woman row moves the tick there.
        assertEquals(View.VISIBLE, setSex.findViewById(R.id.iv_woman).getVisibility());
        setSex.findViewById(R.id.llayout_menu_right).performClick();
        // The result is handed to the account screen with the intent that started the editor, so
        // the account screen can match it and commit.
        shadowOf(account).receiveResult(edit, Activity.RESULT_OK, shadowOf(setSex).getResultIntent());
        AppTestSupport.waitFor(() -> text(account, R.id.tvUserSex).equals("女"));

        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "users");
        // The server's gender field must hold the same character the screen shows.
        assertEquals("女", users.get(SharedPreferenceUtils.getUserLuid()).getString("gender"));
    }
}
