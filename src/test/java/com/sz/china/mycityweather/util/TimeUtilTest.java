package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The home screen shows the vote dialog only while timeJudgment is negative (before the deadline). */
public class TimeUtilTest {

    @Test
    public void hoursRelativeToDeadline() {
        String p = "yyyy-MM-dd HH:mm";
        assertEquals(-8, TimeUtil.timeJudgment(p, "2021-07-23 10:00", "2021-07-23 18:00", "HH"));
        assertEquals(25, TimeUtil.timeJudgment(p, "2021-07-24 19:30", "2021-07-23 18:00", "HH"));
        assertEquals(0, TimeUtil.timeJudgment(p, "not a time", "2021-07-23 18:00", "HH"));
    }
}
