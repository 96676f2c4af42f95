/*
 * Checks the user-experience notice shown on first run. Tapping continue saves "1" through
 * InformKeep, opens WelcomeActivity and finishes the notice. Each of the two links in the text
 * opens CommonWebviewActivity: one with the plan's page, the other with the privacy policy
 * address.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.keeprt.InformKeep;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run notice of the user-experience plan, as PrivacyPolicyActivity's "agree" opens it. */
@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {
    /**
     * Resets the process after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * Uses an intent naming the component directly, and setup takes the screen through to resumed.
     */
    private InformActivity open() {
        return Robolectric.buildActivity(InformActivity.class,
                new Intent().setClassName("com.sz.china.mycityweather", InformActivity.class.getName())).setup().get();
    }

    @Test
    public void continuingKeepsTheAnswerAndOpensTheSplash() {
        InformActivity screen = open();
        // Continue both keeps the answer and moves on.
        screen.findViewById(R.id.ai_but_continue).performClick();
        // "1" is the value InformKeep holds after continuing.
        assertEquals("1", InformKeep.readLocation(screen));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The notice finishes, so back does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePlanLinkOpensThePlanPage() {
        InformActivity screen = open();
        // tapLink also checks that the link covers exactly the bracketed title before returning
        // the URL extra.
        assertTrue(WebPages.tapLink(screen, R.id.ai_text_1, "《用户体验改进计划》").contains("ceipnotice.do"));
    }

    @Test
    public void thePrivacyLinkOpensThePrivacyPage() {
        InformActivity screen = open();
        // The expected address is URL_YSZC with the device type as a query: for example URL_YSZC +
        // "?type=" + DeviceInfo.type.
        assertEquals(Configer.URL_YSZC + "?type=" + DeviceInfo.type,
                WebPages.tapLink(screen, R.id.ai_text_2, "《深圳天气用户隐私权政策》"));
    }
}
