/*
 * Follows the path from the unread badge on the city list to the messages screen, and on to the
 * chat page. The test signs in, then calls stubserver.Api.note by reflection to record a
 * photo-liked message for the user. It opens CityWeatherSearchActivity and waits for the unread
 * count to show. The started intents are followed by hand, since Robolectric does not launch them.
 * The messages screen must show both the user's own message and an announcement. Tapping the own
 * message must open CommWebActivity with the chat page address.
 */
package com.sz.china.mycityweather.luncher.user;

import static com.sz.china.mycityweather.luncher.user.AccountManageActTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.main.CityWeatherSearchActivity;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** System messages, opened from the unread count on the city list's title bar. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void unreadCountOpensTheLatestMessagesOfBothKinds() throws Exception {
        String luid = AppTestSupport.signIn("小周");
        AppTestSupport.online();
        // on the server, someone liked the user's photo
        JSONObject photo = new JSONObject();
        photo.put("luid", luid);
        photo.put("wid", "77");
        // note takes the photo record, the type string "2" and the message text; the luid in the
        // record ties the message to the signed-in user.
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "stubserver.Api"), "note",
                ClassParameter.from(JSONObject.class, photo), ClassParameter.from(String.class, "2"),
                ClassParameter.from(String.class, "有人赞了你的照片"));

        final CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class).setup().get();
        // Waiting for the count to show makes sure the unread check has finished before the icon
        // is clicked.
        AppTestSupport.waitFor(() -> cities.findViewById(R.id.tex_menu_right_left).getVisibility() == View.VISIBLE);
        cities.findViewById(R.id.img_menu_right_left).performClick();
        Intent open = shadowOf(cities).getNextStartedActivity();
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // msg_all turning visible marks the loaded list; at that point no_msg_text must be gone.
        AppTestSupport.waitFor(() -> messages.findViewById(R.id.msg_all).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, messages.findViewById(R.id.no_msg_text).getVisibility());
        assertEquals("有人赞了你的照片", text(messages, R.id.msg_my_content));
        // Exactly one message was noted on the server, so the count reads 1.
        assertEquals("1", text(messages, R.id.msg_my_num));
        // This test creates no such announcement, so it must come from data the server already
        // holds.
        assertEquals("深圳气象台发布雷电黄色预警", text(messages, R.id.msg_act_content));
        messages.findViewById(R.id.msg_my).performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("http://app.example/chatting-page", chat.getStringExtra(CommWebActivity.EXTRE_WEB_URL_STRING));
    }
}
