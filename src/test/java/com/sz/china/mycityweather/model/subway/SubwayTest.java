/*
 * Each test parses the bundled metro assets into a fresh Subway, then checks substring search by
 * station name and lookup of a station on a named line or on any line.
 */
package com.sz.china.mycityweather.model.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.util.ContextHolder;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The metro page (SubwayActivity, SubwayStationSearchDialog) over the bundled metro data. */
@RunWith(RobolectricTestRunner.class)
public class SubwayTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }
    private final Subway subway = new Subway();

    @Before
    public void loadBundledData() {
        // The holder gets the application before the parse, which fills the instance field in
        // place.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        Subway.parserDataFromAssets(subway);
    }

    @Test
    public void keySearchListsEachMatchingStationOnceInLineOrder() {
        List<SubwayStation> found = subway.keySearch("田");
        StringBuilder names = new StringBuilder();
        for (SubwayStation station : found) {
            names.append(station.stationName).append(' ');
        }
        // Four stations contain the key, each listed once even where it lies on two lines, as the
        // second one's crossLine shows.
        assertEquals("景田 福田 益田 田贝 ", names.toString());
        assertEquals("蛇口线/龙岗线", found.get(1).crossLine);
        // An empty key gives an empty list rather than every station.
        assertTrue(subway.keySearch("").isEmpty());
    }

    @Test
    public void stationIsFoundOnTheNamedLineOrOnAnyLine() {
        assertEquals("B12", subway.getSubwayStation("蛇口线", "世界之窗").stationId);
        // An empty line name searches all lines and returns A15, not the B12 the line-specific
        // lookup gives.
        assertEquals("A15", subway.getSubwayStation("", "世界之窗").stationId);
        assertNull(subway.getSubwayStation("龙岗线", "世界之窗"));
    }
}
