/*
 * Checks the account screen, started directly. With a bound account it shows the name and the
 * avatar fetched from the server, and hides the WeChat icon. Quitting clears the bound info, shows
 * the quick-login prompt and swaps the icons. The right title button opens SettingsActivity.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old "my account" screen (nothing in the app starts it): the bound account, quitting it, the gear. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * Resets the process after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void boundAccountIsShownUntilQuit() throws Exception {
        // Binds an account named 小陈 before the screen is built, so the screen opens in its
        // signed-in state.
        AppTestSupport.signIn("小陈");
        // Network on, for the avatar download.
        AppTestSupport.online();
        final UserLoginActivity account = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        final ImageView head = (ImageView) account.findViewById(R.id.img_user_head);
        TextView prompt = (TextView) account.findViewById(R.id.txt_logout_prompt);
        assertEquals("小陈", prompt.getText().toString());
        // While an account is bound, the WeChat login icon is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.img_user_wx).getVisibility());
        // the avatar comes from the account's picture address (the server draws a 24 px square)
        AppTestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 24);

        // Quitting clears the bound info to an empty string and resets the views.
        account.findViewById(R.id.img_user_quit).performClick();
        assertEquals("", SharedPreferenceUtils.getBindInfo());
        // The prompt switches to the quick-login text.
        assertEquals("1秒快速登录", prompt.getText().toString());
        // The login icon returns and the quit button is hidden.
        assertEquals(View.VISIBLE, account.findViewById(R.id.img_user_wx).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.img_user_quit).getVisibility());

        // The right title area is the gear that opens settings.
        account.findViewById(R.id.llayout_menu_right).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
