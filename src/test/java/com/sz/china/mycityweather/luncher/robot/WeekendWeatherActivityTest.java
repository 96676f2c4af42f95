/*
 * Drives the weather robot activity, whose content is an H5 page in a WebView, with the
 * record-audio permission granted and the speech text preset. The first test checks the loaded URL
 * and that finishing the page evaluates an init script carrying the reminders passed as the aword
 * extra. It then checks that a held talk button passes the spoken question to the page's speak
 * function, and that a share alert shows the share panel. The second test presses the button and
 * destroys the screen while it is still held. It then checks that the finish broadcast has no
 * receiver, that both CountDownTimers have stopped, and that the recognizer logged its
 * cancellation.
 */
package com.sz.china.mycityweather.luncher.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The weather robot page: the H5 page is set up by script, hears a spoken question, and opens its share panel. */
@RunWith(RobolectricTestRunner.class)
public class WeekendWeatherActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
        // Clears the speech text so it cannot reach the next test.
        System.clearProperty("baidu.speech.text");
    }

    @Test
    public void thePageGetsTheRemindersAndTheSpokenQuestion() throws Exception {
        AppTestSupport.wifi();
        // The screen records speech, so the permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("baidu.speech.text", "周末去爬山合适吗");
        // as the city page's robot icon starts it, with the reminders shown there
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekendWeatherActivity.class)
                .putExtra("aword", "[{\"aword\":\"今天有雨\"}]");
        Activity activity = Robolectric.buildActivity(WeekendWeatherActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.aww_web);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://weatherapp.example/phone/app/webPage/LightWeather/CommutingWeather.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl()); // as the engine reports it
        // The extra [{"aword":"今天有雨"}] must appear at the end as an escaped JS string literal. The
        // message argument prints the actual script if the assertion fails.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("javascript:initDialog('2',''")
                && page.getLastEvaluatedJavascript().endsWith(",\"[{\\\"aword\\\":\\\"今天有雨\\\"}]\")"));

        // Reuses the chat test's 1.5 s hold, which includes the real one-second sleep.
        RobotChatActTest.holdToSpeak(activity.findViewById(R.id.aww_robot_voice));
        assertTrue(page.getLastEvaluatedJavascript(),
                page.getLastEvaluatedJavascript().startsWith("javascript:speak('2',\"周末去爬山合适吗\","));

        // the page asks for the share panel through an alert
        Object receiver = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.webkit.JsResult$ResultReceiver")}, (p, m, a) -> null);
        // JsResult is built reflectively from its ResultReceiver interface, looked up by name,
        // with a do-nothing proxy as the receiver.
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
                ClassParameter.from(Class.forName("android.webkit.JsResult$ResultReceiver"), receiver));
        // A JSON alert whose type is share is what must make the share panel visible.
        page.getWebChromeClient().onJsAlert(web, page.getLastLoadedUrl(), "{\"type\":\"share\"}", result);
        View share = activity.findViewById(R.id.aww_ll);
        assertEquals(View.VISIBLE, share.getVisibility());
    }

    @Test
    public void closingTheScreenWhileListeningLeavesNoRecognizerTimerOrReceiver() throws Exception {
        AppTestSupport.wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<WeekendWeatherActivity> screen = Robolectric.buildActivity(WeekendWeatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeekendWeatherActivity.class)).setup();
        // The timers are read before the press so that the same objects can be checked after the
        // screen is destroyed.
        CountDownTimer hold = ReflectionHelpers.getField(screen.get(), "mTimer");
        CountDownTimer idle = ReflectionHelpers.getField(screen.get(), "mTimer2");
        long t = SystemClock.uptimeMillis();
        screen.get().findViewById(R.id.aww_robot_voice).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling runs the work posted for the down event, which starts the hold timer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(hold).hasStarted()); // still held down: listening

        // The screen is torn down in lifecycle order while the button is still held, and no up
        // event is ever sent.
        screen.pause().stop().destroy();
        // A finish broadcast sent after destroy must find no registered receiver, which the next
        // assertion checks directly.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BAI_SPEECK_FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("BAI_SPEECK_FINISH")));
        // Neither timer may still be running after destroy.
        assertFalse(shadowOf(hold).hasStarted());
        assertFalse(shadowOf(idle).hasStarted());
        boolean released = false; // MyRecognizer.release() cancels the session, and logs that
        // Scans every log line under the recognizer's tag for the cancel message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyRecognizer")) {
            released |= item.msg.equals("取消识别");
        }
        assertTrue(released);
    }
}
