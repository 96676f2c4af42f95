/*
 * Tests the nickname editor in two ways. In the first, a signed-in user starts SetNameAct from the
 * account screen. The edited name is returned, handed back to the account screen by hand, and must
 * then show there and reach the server. In the second, the editor is started alone and an empty
 * name must be refused with a reminder dialog. The editor must stay open, and the dialog's confirm
 * button must be tall enough for its text.
 */
package com.sz.china.mycityweather.luncher.user;

import static com.sz.china.mycityweather.luncher.user.AccountManageActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.util.threading.Base64Utils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Renaming from the account screen: the nickname editor returns the name, the account screen commits it. */
@RunWith(RobolectricTestRunner.class)
public class SetNameActTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void newNicknameIsCommittedAndShown() throws Exception {
        final AccountManageAct account = AccountManageActTest.signedIn("阿明");
        account.findViewById(R.id.rlUserNiceName).performClick();
        Intent edit = shadowOf(account).getNextStartedActivity();
        // The editor gets the current name through the intent the account screen built, and shows
        // it as the input's hint.
        SetNameAct setName = Robolectric.buildActivity(SetNameAct.class, edit).setup().get();
        EditText input = (EditText) setName.findViewById(R.id.input_name);
        assertEquals("阿明", input.getHint().toString());

        input.setText("明仔");
        setName.findViewById(R.id.llayout_menu_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setName).getResultCode());
        // The account screen commits the name only when it receives the editor's result. The test
        // delivers that result with the editor's own result intent.
        shadowOf(account).receiveResult(edit, Activity.RESULT_OK, shadowOf(setName).getResultIntent());
        AppTestSupport.waitFor(() -> text(account, R.id.tvUserNiceName).equals("明仔"));

        Map<String, JSONObject> users = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "users");
        // The server stores the username Base64-encoded, so it is decoded before comparing.
        assertEquals("明仔", Base64Utils.getFromBase64(users.get(SharedPreferenceUtils.getUserLuid()).getString("username")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyNicknameIsRefusedWithAReminder() {
        // Started directly with the current name in the extra and without a sign-in, since only
        // the editor's own check is exercised.
        SetNameAct setName = Robolectric.buildActivity(SetNameAct.class,
                new Intent().putExtra("SET_USER_INFO_CONTENT", "阿明")).setup().get();
        // Confirming with the field left empty must open the reminder and keep the editor open.
        setName.findViewById(R.id.llayout_menu_right).performClick();

        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals("没有输入昵称，请重新填写", ((TextView) reminder.findViewById(R.id.reminder_content)).getText().toString());
        assertFalse(setName.isFinishing());
        // its 确定 shows whole in the 100dp the dialog is given (text measured as a phone does: native graphics)
        shadowOf(Looper.getMainLooper()).idle();
        TextView sure = (TextView) reminder.findViewById(R.id.tv_sure);
        // The button must be at least one text line plus its top and bottom padding tall, meaning
        // its text is not cut off.
        assertTrue(sure.getHeight() >= sure.getPaddingTop() + sure.getLineHeight() + sure.getPaddingBottom());
    }
}
