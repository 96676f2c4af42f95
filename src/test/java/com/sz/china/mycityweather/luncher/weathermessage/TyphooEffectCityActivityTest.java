/*
 * Loads the typhoon path through NetRequestSender, takes the second affected city from
 * TyphoonGooglePath.instance.typhoonEffectlist, and opens the city screen through
 * TyphooEffectCityActivity.launch. The screen must select that city's spinner position and show
 * the weather from TyphoonEffectCityDetail.instance: temperature, wind direction, icon and five
 * days. Because index 1 is used, a spinner left at its default entry 0 would fail.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.cache.TyphoonEffectCityDetail;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.entity.TyphoonEffectCity;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A city the typhoon affects, opened from its marker on the typhoon map: its weather and days. */
@RunWith(RobolectricTestRunner.class)
public class TyphooEffectCityActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void markersCityIsChosenAndItsForecastListed() throws Exception {
        AppTestSupport.online();
        // the typhoon map's request, which lists the affected cities
        final boolean[] answered = {false};
        NetRequestSender.instance.getGoogleTyphoonPath("", new UINotifyListener<Void>() {
            @Override
            public void onPostExecute() {
                // Sets the flag the test polls; typhoonEffectlist is read only after it is set.
                answered[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> answered[0]);
        assertTrue(TyphoonGooglePath.instance.typhoonEffectlist.size() > 1);
        TyphoonEffectCity tapped = TyphoonGooglePath.instance.typhoonEffectlist.get(1);

        // A bare Activity acts as the typhoon map, giving launch a context whose started intent
        // can be read back.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        TyphooEffectCityActivity.launch(map, tapped.cityid);
        // The page is built from the intent launch started, so it receives the city id extra that
        // launch put in.
        TyphooEffectCityActivity activity = Robolectric.buildActivity(TyphooEffectCityActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        final ListView days = (ListView) activity.findViewById(R.id.lvEffectCity);
        // The adapter is set only once the city's data arrives, so its presence marks the load as
        // done.
        AppTestSupport.waitFor(() -> days.getAdapter() != null);

        Spinner cities = (Spinner) activity.findViewById(R.id.spCity);
        // Position 1 is the tapped city's index in typhoonEffectlist.
        assertEquals(1, cities.getSelectedItemPosition());
        TyphoonEffectCityDetail detail = TyphoonEffectCityDetail.instance;
        assertEquals(tapped.cityName, detail.cityName);
        assertEquals(detail.t, text(activity, R.id.tvTemperature));
        // The wind label uses an ASCII colon after 风向, unlike the full-width one on the district
        // screen.
        assertEquals("风向:" + detail.wwCN, text(activity, R.id.tvWindDirection));
        assertEquals(detail.wnowIcon, icon(activity.findViewById(R.id.ivWeather)));
        assertEquals(5, days.getAdapter().getCount());
        TyphoonEffectCityDetail.TyphoonEffectCityForeInfo first = detail.forelist.get(0);
        TextView row = (TextView) days.getChildAt(0).findViewById(R.id.tvTemperature);
        // Each day's range is minT, " ~ ", maxT and ℃; for example, 25 and 30 give "25 ~ 30℃".
        assertEquals(first.minT + " ~ " + first.maxT + "℃", row.getText().toString());
        // A day's icon resource is named type_ followed by its wtype, while the current icon's
        // name is wnowIcon as it stands.
        assertEquals("type_" + first.wtype, icon(days.getChildAt(0).findViewById(R.id.ivWeather)));
        // the title bar's refresh and share buttons show their placeholders with their words
        assertEquals(R.mipmap.icon_refresh, shadowOf(((ImageView) activity.findViewById(R.id.img_menu_right)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_share, shadowOf(((ImageView) activity.findViewById(R.id.img_menu_right_left)).getDrawable()).getCreatedFromResId());
    }

    /** The name of the weather icon an ImageView shows. */
    private static String icon(View view) {
        // Expects the view to show a BitmapDrawable made from a resource, and reads the id it was
        // made from.
        int id = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromResId();
        // Turns the id back into its entry name; a drawable created from type_01 gives "type_01".
        return view.getResources().getResourceEntryName(id);
    }

    /**
     * Reads a TextView's text as a String by view id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
