/*
 * Checks the plan choice kept by InformKeep: an empty string before any save, the last of two
 * saves wins, and clear brings the read back to the empty string.
 */
package com.sz.china.mycityweather.util.keeprt;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user-experience plan choice (InformActivity, InformPlanActivity) is kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class InformKeepTest {

    @Test
    public void choiceIsKeptUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has nothing saved, so this first read checks the empty
        // default.
        assertEquals("", InformKeep.readLocation(context));
        InformKeep.saveLocation(context, "1");
        InformKeep.saveLocation(context, "3");
        assertEquals("3", InformKeep.readLocation(context));
        InformKeep.clear(context);
        assertEquals("", InformKeep.readLocation(context));
    }
}
