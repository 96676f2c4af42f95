package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/** The desktop widgets show the lunar date of the day (DeskWidgetService.updateTime). */
public class LunarTest {

    @Test
    public void newYearLeapMonthAndYearEnd() {
        assertEquals("甲辰年正月初一", new Lunar(new GregorianCalendar(2024, 1, 10)).toString());
        assertEquals("癸卯年腊月三十", new Lunar(new GregorianCalendar(2024, 1, 9)).toString());
        // 2025 has a leap sixth month, which follows the regular one.
        assertEquals("乙巳年六月三十", new Lunar(new GregorianCalendar(2025, 6, 24)).toString());
        assertEquals("乙巳年闰六月初一", new Lunar(new GregorianCalendar(2025, 6, 25)).toString());
        assertEquals("乙巳年八月十五", new Lunar(new GregorianCalendar(2025, 9, 6)).toString());
    }
}
