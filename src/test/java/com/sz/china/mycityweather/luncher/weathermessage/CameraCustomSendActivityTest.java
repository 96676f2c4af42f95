/*
 * Follows a photo for an H5 activity from the shutter to the server. After sign-in, the camera
 * screen is started with photo_type 2 and an act_event_id. The JPEG callback is called by hand,
 * and the send panel must then appear. Tapping send must upload the photo and finish with
 * RESULT_OK. The first photo that stubserver.Api records must carry the event id and the signed-in
 * user's luid. The fileEndName extra is the current time in milliseconds, so each run names its
 * file afresh.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.constant.GlobalConstant;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A photo for an H5 activity: shot, sent for the activity's id, and the screen returns OK. */
@RunWith(RobolectricTestRunner.class)
public class CameraCustomSendActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aShotIsSentForTheActivityAndReturnsOk() throws Exception {
        AppTestSupport.online();
        // signIn returns the luid that the upload is expected to carry.
        String luid = AppTestSupport.signIn("活动参与者");
        // the photo folder the app makes at start (GlobalConstant); an earlier test's may be gone
        GlobalConstant.checkExistAndCreate(GlobalConstant.TACK_PICTURE_PATH);
        // as the activity page's camera button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCustomSendActivity.class)
                .putExtra("fileEndName", "" + System.currentTimeMillis()).putExtra("photo_type", 2)
                .putExtra("act_event_id", "act-9");
        Activity activity = Robolectric.buildActivity(CameraCustomSendActivity.class, intent).setup().get();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        activity.findViewById(R.id.camera_ok_img).performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // the device's JPEG callback
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Camera.PictureCallback callback = ReflectionHelpers.getField(activity, "mJpeg");
        callback.onPictureTaken(jpeg.toByteArray(), camera);
        // Once the picture is in, the send panel rl_send_ui shows; the activity does not finish at
        // this point.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_send_ui).getVisibility());

        activity.findViewById(R.id.img_camera_send).performClick();
        // The send completes asynchronously, so the test polls until the activity finishes instead
        // of asserting at once.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // stubserver.Api is loaded by name through the test's class loader, and its static photos
        // list holds each photo body received as a fastjson JSONObject.
        List<com.alibaba.fastjson.JSONObject> photos = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "stubserver.Api"), "photos");
        // Index 0 is taken as the upload made above, so no earlier photo may be in the list.
        com.alibaba.fastjson.JSONObject sent = photos.get(0);
        assertEquals("act-9", sent.getString("eventId"));
        assertEquals(luid, sent.getString("luid"));
    }
}
