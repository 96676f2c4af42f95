/*
 * Checks the two personal home pages. In the first test, a user is signed in, the city list's
 * header is clicked, and UserHomPageAct must show the name. Its web view must load the personal
 * page with the user's luid inside a JSON data parameter. In the second test, PersHomPageAct is
 * started by its static launch, and its header background must be as wide as the page.
 */
package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;
import com.sz.china.mycityweather.luncher.main.CityWeatherSearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The personal home pages: UserHomPageAct, opened from the user header of the city list by a
 * signed-in user, and PersHomPageAct, as its launch opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomPageActTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void headerOpensThePersonalPageOfTheSignedInUser() throws Exception {
        String luid = AppTestSupport.signIn("小李");
        AppTestSupport.online();
        final CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class).setup().get();
        // Waits until the private mIsLogin field of the city list is true, so the header click
        // happens in its signed-in state.
        AppTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(cities, "mIsLogin"));
        cities.findViewById(R.id.rl_user_info).performClick();
        UserHomPageAct page = WebPages.open(UserHomPageAct.class, cities);

        assertEquals("小李", ((TextView) page.findViewById(R.id.persHome_name)).getText().toString());
        Uri loaded = Uri.parse(WebPages.shadow(page, R.id.persHome_web).getLastLoadedUrl());
        // The loaded address carries a data query parameter holding JSON; its luid must be the
        // signed-in user's.
        assertTrue(loaded.toString().startsWith("http://app.example/personal-page?data="));
        assertEquals(luid, new JSONObject(loaded.getQueryParameter("data")).getString("luid"));
    }

    @Test
    public void personalPageHeaderBackgroundSpansThePage() {
        Activity caller = WebPages.caller();
        // Started through the activity's own static launch from a plain caller, with null as the
        // last argument.
        PersHomPageAct.launch(caller, "http://app.example/personal-page", null);
        PersHomPageAct page = WebPages.open(PersHomPageAct.class, caller);

        // The header background view must be as wide as the page's root view.
        assertEquals(page.findViewById(R.id.user_root).getWidth(), page.findViewById(R.id.perHome_bj).getWidth());
    }
}
