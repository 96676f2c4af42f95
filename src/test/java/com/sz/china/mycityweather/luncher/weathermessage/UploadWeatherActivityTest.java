/*
 * Robolectric tests drive UploadWeatherActivity through its intent extras, its weather-type
 * buttons and its commit button, with AppTestSupport bringing a stub server online and signing a
 * user in. The first test writes a camera shot and commits it with the third weather type. It then
 * reads the upload back through the report-list request and the stub's static photos list,
 * comparing bytes and type. The second feeds a second shot in as an activity result and checks
 * which file name the next shot is asked for once the first is deleted. The third commits with no
 * type and checks that no loading dialog was made.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.dialog.UploadWeatherDialog;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** "I report the weather": a photo and a weather type go up, and the report tab lists the photo. */
@RunWith(RobolectricTestRunner.class)
public class UploadWeatherActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aReportWithAPhotoIsUploadedAndListedOnTheReportTab() throws Exception {
        AppTestSupport.online();
        String luid = AppTestSupport.signIn("报天气的人");
        // the shot the report camera saved, and the intent it starts the form with
        File shot = new File(GlobalConstant.TACK_PICTURE_PATH, "temp1.jpg");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 60 by 80 bitmap compressed as JPEG at quality 90 puts a real decodable image at
            // the path the camera uses.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadWeatherActivity.class)
                .putExtra("mFileName", shot.getPath()).putExtra("recordId", -1);
        // setup takes the activity to resumed, so the thumbnail row is already built from
        // mFileName when its children are counted.
        Activity activity = Robolectric.buildActivity(UploadWeatherActivity.class, intent).setup().get();
        // With one shot the row holds two children; the second test sees three after a second shot
        // arrives.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.addPicLy)).getChildCount());

        activity.findViewById(R.id.report_normal_03).performClick();
        activity.findViewById(R.id.report_commit).performClick();
        // The report list is only requested once the latest dialog is an UploadWeatherDialog;
        // waitFor polls until it is.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadWeatherDialog);

        // the report tab's request lists the photo, and the server gives back the bytes sent
        final JSONObject[] wall = new JSONObject[1];
        NewRequestManager.getInstance().getMyRepoortWeather("1", new ResultCallback<String>() {
            // onError does nothing, so a failed request leaves wall[0] null and the wait below is
            // never satisfied.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    wall[0] = new JSONObject(response).getJSONObject("returnData");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        AppTestSupport.waitFor(() -> wall[0] != null);
        JSONObject first = wall[0].getJSONArray("imageList").getJSONObject(0);
        assertEquals(luid, first.getString("luid"));
        // newPicPath, read by reflection, is the file the activity sent, which the test does not
        // assume is the shot's path; its bytes must equal those served at smallpath.
        String sent = ReflectionHelpers.getField(activity, "newPicPath");
        assertArrayEquals(Files.readAllBytes(new File(sent).toPath()), fetch(first.getString("smallpath")));
        // stubserver.Api is loaded by name through the test's class loader; its static photos list
        // holds, as fastjson objects, what the stub stored for each upload.
        List<com.alibaba.fastjson.JSONObject> kept = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "stubserver.Api"), "photos");
        assertEquals("3", kept.get(0).getString("wtype")); // the third weather type

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.upload_weather_btn).performClick();
        // Idling the main looper runs whatever the dialog button queued on the main thread before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoTakenAfterTheFirstIsDeletedGoesToTheFreedSlotNotOverTheKeptOne() throws Exception {
        // CAMERA is granted up front so that the add-button taps below lead to the started
        // activity the test inspects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the report camera's two shots, temp1 and temp2
        File[] shots = {new File(GlobalConstant.TACK_PICTURE_PATH, "temp1.jpg"), new File(GlobalConstant.TACK_PICTURE_PATH, "temp2.jpg")};
        for (File shot : shots) {
            shot.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadWeatherActivity.class)
                .putExtra("mFileName", shots[0].getPath()).putExtra("recordId", -1);
        Activity activity = Robolectric.buildActivity(UploadWeatherActivity.class, intent).setup().get();
        LinearLayout pics = activity.findViewById(R.id.addPicLy);
        activity.findViewById(R.id.add_pic_img).performClick();
        // The started intent's fileEndName names the file the activity is asked to produce:
        // temp2.jpg while temp1 holds the first shot.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("temp2.jpg", camera.getStringExtra("fileEndName"));
        // RESULT_OK with the second shot's path comes back as the camera screen's answer would,
        // and idling runs the queued work so the row reaches three children.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("mFileName", shots[1].getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pics.getChildCount());

        // the first thumbnail's delete icon, then the add button again
        ((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick();
        // Once the first thumbnail is deleted, the freed name temp1.jpg is asked for again rather
        // than temp2.jpg, so the kept second shot is not overwritten.
        activity.findViewById(R.id.add_pic_img).performClick();
        assertEquals("temp1.jpg", shadowOf(activity).getNextStartedActivity().getStringExtra("fileEndName"));
    }

    @Test
    public void withoutAWeatherTypeNothingIsSentAndTheUserIsAsked() {
        Activity activity = Robolectric.buildActivity(UploadWeatherActivity.class).setup().get();
        activity.findViewById(R.id.report_normal_05).performClick();
        activity.findViewById(R.id.report_normal_05).performClick(); // a second tap takes the choice back
        activity.findViewById(R.id.report_commit).performClick();
        assertEquals("请选择你当前的天气状况",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A null loadingDialog field shows that the commit stopped before any upload was started.
        assertEquals(null, ReflectionHelpers.getField(activity, "loadingDialog"));
    }

    /**
     * Reads the whole response one byte at a time until read returns -1; try-with-resources closes
     * the stream even if a read throws.
     */
    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return b.toByteArray();
    }
}
