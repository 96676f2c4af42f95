/*
 * Opens the robot chat activity with the spoken text preset through a system property and waits
 * for the prompt list to fill. It then holds the talk button down to ask a question and checks the
 * question and answer bubbles. A second test checks that a press shorter than a second is refused
 * with a toast. holdToSpeak is public so the weekend robot test can reuse it.
 */
package com.sz.china.mycityweather.luncher.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Voice chat: the prompts load, and a held-down spoken question gets the robot's answer. */
@RunWith(RobolectricTestRunner.class)
public class RobotChatActTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
        // Clears the speech text so the next test's recognizer does not hear it.
        System.clearProperty("baidu.speech.text");
    }

    @Test
    public void aSpokenQuestionIsAnsweredInTheChatBubbles() throws Exception {
        AppTestSupport.online();
        System.setProperty("baidu.speech.text", "明天天气怎么样");
        Activity activity = Robolectric.buildActivity(RobotChatAct.class).setup().get();
        final RecyclerView prompts = (RecyclerView) activity.findViewById(R.id.arc_recycler);
        // The adapter may be absent until the prompts reply arrives, so it is checked for null
        // before its count is read.
        AppTestSupport.waitFor(() -> prompts.getAdapter() != null && prompts.getAdapter().getItemCount() > 0);

        holdToSpeak(activity.findViewById(R.id.iv_robot_voice));

        final TextView answer = (TextView) activity.findViewById(R.id.tv_chat_left);
        AppTestSupport.waitFor(() -> answer.getText().length() > 0);
        assertEquals("明天天气怎么样", ((TextView) activity.findViewById(R.id.tv_chat_right)).getText().toString());
        // The message argument shows the actual answer if the assertion fails.
        assertTrue(answer.getText().toString(), answer.getText().toString().startsWith("明天"));
    }

    /** Holds a talk button down for one and a half seconds, as a user speaking, and lets go. */
    public static void holdToSpeak(View talk) throws InterruptedException {
        // Down and up share one down time t, with the up 1500 ms later, so the event times
        // describe a 1.5 s hold.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances simulated time by 1.5 s so the screen's timers and posts run while the button
        // is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1050); // the screen times the hold by the wall clock: shorter than 1 s is dropped
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        // 1.1 s after the release lets the work posted for the up event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void aPressShorterThanASecondIsNotSent() {
        AppTestSupport.wifi();
        Activity activity = Robolectric.buildActivity(RobotChatAct.class).setup().get();
        View talk = activity.findViewById(R.id.iv_robot_voice);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up comes 300 ms after the down, with no wall-clock sleep, so the press counts as too
        // short.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("录音太短，请重试！", ShadowToast.getTextOfLatestToast());
        // The question bubble stays empty because nothing was sent.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_chat_right)).getText().toString());
    }
}
