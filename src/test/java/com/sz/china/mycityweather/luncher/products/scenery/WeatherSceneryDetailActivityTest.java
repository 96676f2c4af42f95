/*
 * Uploads a photo as one user through the same HTTP post the report form uses, signs in as a
 * different viewer, and opens the photo's detail page from the intent that launchActivity records.
 * One test taps like twice in quick succession and checks that the shown count and the local like
 * store agree on a single like. The other test likes the photo once, opens the comments page from
 * the intent the detail page starts, posts a comment, and checks the comment count and the list
 * row.
 */
package com.sz.china.mycityweather.luncher.products.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.model.CommentData;
import com.sz.china.mycityweather.netdata.requests.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A reported photo from the map: it is liked on its detail page and commented on its comments page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSceneryDetailActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Someone's photo on the server, as the report form uploads it, opened by a signed-in viewer
     * as a photo picked on the map opens it, once its like count shows. */
    private static Activity openSomeonesPhoto() throws Exception {
        AppTestSupport.online();
        // The upload reply is JSON whose returnData.wid is the new photo's id. A fresh upload has
        // no likes yet, which is why the count is awaited as " 0".
        String reply = HttpUtils.submitPostData(Configer.URL_PUSH_IAMGE,
                "data={\"luid\":\"owner-1\",\"Param\":{\"imageFile\":\"AAEC\",\"geoAdress\":\"福田区\"}}".getBytes(), "utf-8");
        long wid = new JSONObject(reply).getJSONObject("returnData").getLong("wid");
        AppTestSupport.signIn("看客");
        // launchActivity only starts an intent on the application, and Robolectric records that
        // intent without creating the activity, so it is fetched and built by hand.
        WeatherSceneryDetailActivity.launchActivity(RuntimeEnvironment.getApplication(), wid);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(WeatherSceneryDetailActivity.class, intent).setup().get();
        final TextView zan = (TextView) detail.findViewById(R.id.secenery_detail_zan_txt);
        // The leading space matches how the page shows a zero count; after a like the expected
        // text is "1" with no space.
        AppTestSupport.waitFor(() -> " 0".equals(zan.getText().toString()));
        return detail;
    }

    @Test
    public void twoQuickLikeTapsLeaveThePhotoLikedAsOnTheServer() throws Exception {
        Activity detail = openSomeonesPhoto();
        // The id is read back from the intent extra so the local like store can be queried for it
        // below.
        long wid = detail.getIntent().getLongExtra(WeatherSceneryDetailActivity.EXTRA_WID, 0);
        TextView zan = (TextView) detail.findViewById(R.id.secenery_detail_zan_txt);

        // a second tap before the first reply is handled; both ask to like, each reply toasts
        final int toasts = ShadowToast.shownToastCount();
        zan.performClick();
        zan.performClick();
        // Waiting for two new toasts ensures both replies were handled before the count is read,
        // and the count must still be 1, not 2.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("1", zan.getText().toString()); // the server counts this user's like
        // The local like store must also report this photo as liked by the viewer.
        assertTrue(ZangCountDB.getInstance().getZangCount(wid));
    }

    @Test
    public void aPhotoIsLikedAndCommented() throws Exception {
        Activity detail = openSomeonesPhoto();
        final TextView zan = (TextView) detail.findViewById(R.id.secenery_detail_zan_txt);
        zan.performClick();
        AppTestSupport.waitFor(() -> "1".equals(zan.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.secenery_detail_discuss_txt).performClick();
        // The discuss click starts the comments activity, and its recorded intent is used to build
        // it.
        Activity comments = Robolectric.buildActivity(WeatherSceneryPingLuanActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView count = (TextView) comments.findViewById(R.id.tvCommentNum);
        // isShown is true only when the count view and all its parents are visible.
        AppTestSupport.waitFor(() -> count.isShown());
        ((EditText) comments.findViewById(R.id.etComment)).setText("好天气");
        comments.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(() -> "1评论".equals(count.getText().toString()));
        ListView list = (ListView) comments.findViewById(R.id.lvComment);
        // The new comment is expected at position 1 of the list, with another item at position 0.
        assertEquals("好天气", ((CommentData) list.getItemAtPosition(1)).getText());
    }
}
