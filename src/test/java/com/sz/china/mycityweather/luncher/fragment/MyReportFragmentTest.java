/*
 * Robolectric tests of the "my report" tab of MainActivity. reportTabWithAPhoto first uploads a
 * photo through HttpUtils to the image endpoint, loads the cities and resets the click debounce.
 * It then opens MainActivity on that tab and waits until the photo wall shows a row. The signed-in
 * test checks the row's size and texts, and that a thumbs-up raises the count to 1 once the server
 * answers. The signed-out test checks that the same tap opens LoginActivity.
 */
package com.sz.china.mycityweather.luncher.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.netdata.requests.HttpUtils;
import com.sz.china.mycityweather.util.ClickUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The "my report" tab: the photos the server lists, and a thumbs-up on one. */
@RunWith(RobolectricTestRunner.class)
public class MyReportFragmentTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Someone's photo on the server (the newest comes first), then the report tab once the wall shows it. */
    private static MainActivity reportTabWithAPhoto() throws Exception {
        // The body is data={json} with poster owner-1, a short image payload and the place 福田区. It
        // is sent before the activity starts, so the wall's first listing already holds this
        // photo.
        HttpUtils.submitPostData(Configer.URL_PUSH_IAMGE,
                "data={\"luid\":\"owner-1\",\"Param\":{\"imageFile\":\"AAEC\",\"geoAdress\":\"福田区\"}}".getBytes(), "utf-8");
        CityDB.getInstance().init();
        // as in a fresh process, no tap taken yet (the debounce clock is static)
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
        // The extra selects the tab by its label.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_KEY_SELECTED_TAB, "我报天气");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        final RecyclerView wall = main.findViewById(R.id.recyclerView);
        // The wall loads in the background, so the test waits for its first row.
        AppTestSupport.waitFor(() -> wall.getChildCount() > 0);
        return main;
    }

    @Test
    public void theWallShowsTheServersPhotosAndAThumbsUpIsCounted() throws Exception {
        AppTestSupport.online();
        AppTestSupport.signIn("小明");
        MainActivity main = reportTabWithAPhoto();
        View photo = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);
        int content = 0; // the row is as high as its photo and texts, not as the wall
        // The loop takes the lowest bottom among the row's children. The row's height must equal
        // that plus its bottom padding, so a row stretched to the wall's height fails here.
        for (int i = 0; i < ((ViewGroup) photo).getChildCount(); i++) content = Math.max(content, ((ViewGroup) photo).getChildAt(i).getBottom());
        assertEquals(content + photo.getPaddingBottom(), photo.getHeight());
        // The photo's poster shows as 游客 ("guest"), with the place that was uploaded.
        assertEquals("游客", ((TextView) photo.findViewById(R.id.tvName)).getText().toString());
        assertEquals("福田区", ((TextView) photo.findViewById(R.id.tvAddress)).getText().toString());
        final TextView zan = photo.findViewById(R.id.tvZangTxt);
        // A photo with no thumbs-up shows an empty count, not "0".
        assertEquals("", zan.getText().toString());

        zan.performClick();

        // The count changes only after the server confirms, so the test polls for "1".
        AppTestSupport.waitFor(() -> "1".equals(zan.getText().toString()));
    }

    @Test
    public void withoutSignInAThumbsUpOpensTheLoginPage() throws Exception {
        AppTestSupport.online();
        MainActivity main = reportTabWithAPhoto();

        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tvZangTxt).performClick();

        // When no one is signed in, the login page starts straight away, so no wait is needed.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
