/*
 * Checks the privacy consent shown on first run. Agreeing opens InformActivity and finishes this
 * screen. Declining finishes it without starting anything. The policy link opens
 * CommonWebviewActivity with URL_YSZC plus the device type.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run privacy consent: agree moves on, decline closes, the link opens the policy. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    /**
     * Resets the process after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * Opens with an explicitly named component, taken through setup to resumed.
     */
    private PrivacyPolicyActivity open() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class,
                new Intent().setClassName("com.sz.china.mycityweather", PrivacyPolicyActivity.class.getName())).setup().get();
    }

    @Test
    public void agreeingMovesOnToTheExperienceNotice() {
        PrivacyPolicyActivity screen = open();
        // Continue is the agree button.
        screen.findViewById(R.id.agp_but_continue).performClick();
        assertEquals(InformActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Finishing means back will not return to the consent.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void decliningClosesWithoutGoingOn() {
        PrivacyPolicyActivity screen = open();
        // Skip declines: the screen finishes and nothing new is started.
        screen.findViewById(R.id.agp_but_skip).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLinkOnThePolicyTitleOpensThePolicy() {
        PrivacyPolicyActivity screen = open();
        // tapLink checks that the span covers exactly the policy title, then returns the URL it
        // opened.
        assertEquals(Configer.URL_YSZC + "?type=" + DeviceInfo.type,
                WebPages.tapLink(screen, R.id.app_text_2, "《深圳天气用户隐私权政策》"));
    }
}
