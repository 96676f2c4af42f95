/*
 * Runs recognition through MyRecognizer with the spoken text set in a system property. Each
 * IRecogListener callback is recorded by name through a dynamic proxy, and the test checks the
 * exact callback sequence for a recognised sentence and for empty input.
 */
package com.sz.china.mycityweather.luncher.robot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.sz.china.mycityweather.AppTestSupport;
import org.junit.After;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A spoken question reaches the robot screens' IRecogListener through MyRecognizer and RecogEventAdapter. */
@RunWith(RobolectricTestRunner.class)
public class MyRecognizerTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every listener method lands here and returns null. A String-array first argument is added to
     * the name, giving for example onAsrPartialResult[明天会下雨吗], and onAsrFinishError gets its code
     * in parentheses.
     */
    private final IRecogListener listener = (IRecogListener) Proxy.newProxyInstance(
            IRecogListener.class.getClassLoader(), new Class<?>[]{IRecogListener.class},
            (proxy, method, args) -> {
                String call = method.getName();
                if (args != null && args[0] instanceof String[]) {
                    call += Arrays.toString((String[]) args[0]);
                } else if (call.equals("onAsrFinishError")) {
                    call += "(" + args[0] + ")";
                }
                calls.add(call);
                return null;
            });

    /**
     * Clears the speech text after each test so it cannot reach another test.
     */
    @After
    public void clearText() {
        System.clearProperty("baidu.speech.text");
    }

    private List<String> recognise(String spoken) {
        System.setProperty("baidu.speech.text", spoken);
        // Idling the main looper delivers the callbacks the recognizer posted before the list is
        // returned.
        new MyRecognizer(RuntimeEnvironment.getApplication(), listener).start(new HashMap<String, Object>());
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void theUtteranceArrivesAsPartialThenFinalResult() {
        assertEquals(Arrays.asList("onAsrReady", "onAsrBegin", "onAsrPartialResult[明天会下雨吗]", "onAsrEnd",
                "onAsrFinalResult[明天会下雨吗]", "onAsrFinish", "onAsrExit"), recognise("明天会下雨吗"));
    }

    @Test
    public void nothingUnderstoodEndsInFinishErrorWithoutResult() {
        // Empty speech gives no partial or final result callbacks and ends with finish error code
        // 7.
        assertEquals(Arrays.asList("onAsrReady", "onAsrBegin", "onAsrEnd", "onAsrFinishError(7)", "onAsrExit"),
                recognise(""));
    }
}
