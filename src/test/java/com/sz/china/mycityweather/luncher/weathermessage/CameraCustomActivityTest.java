/*
 * Drives the report camera from its shutter button to its saved file. A click asks for autofocus,
 * and a failed focus leaves the screen open. The JPEG callback, called by hand with a 40 by 30
 * frame, must write a file that is 30 wide and 40 tall, turned to portrait. The activity must then
 * start UploadWeatherActivity with the saved path, set RESULT_OK and finish. The test reaches the
 * camera and the callback through the private fields mCamera and mJpeg, so renaming those fields
 * breaks it.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.constant.GlobalConstant;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The report camera: a shot is saved upright under the slot name and goes on to the report form. */
@RunWith(RobolectricTestRunner.class)
public class CameraCustomActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aShotIsSavedUprightAndOpensTheReportForm() throws Exception {
        // the photo folder the app makes at start (GlobalConstant); an earlier test's may be gone
        GlobalConstant.checkExistAndCreate(GlobalConstant.TACK_PICTURE_PATH);
        // as the "my report" tab's camera button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCustomActivity.class)
                .putExtra("camera_type_home_my_report", 1).putExtra("fileEndName", "temp1.jpg");
        Activity activity = Robolectric.buildActivity(CameraCustomActivity.class, intent).setup().get();
        // Robolectric shadows Camera, so the shadow can report focus requests and fire the focus
        // callback in place of hardware.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);

        activity.findViewById(R.id.camera_ok_img).performClick();
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        shadowCamera.invokeAutoFocusCallback(false, camera); // a failed focus takes no picture
        assertFalse(activity.isFinishing());
        // the device's JPEG callback, with a landscape frame
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Encoding the frame as JPEG at quality 90 gives the bytes a device would hand to the
        // callback.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Camera.PictureCallback callback = ReflectionHelpers.getField(activity, "mJpeg");
        // The asserts below follow with no wait, so the test relies on the callback saving the
        // file and starting the form before it returns.
        callback.onPictureTaken(jpeg.toByteArray(), camera);

        // The path is the photo folder joined to the fileEndName extra, here TACK_PICTURE_PATH +
        // "/temp1.jpg".
        String saved = GlobalConstant.TACK_PICTURE_PATH + "/temp1.jpg";
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the header's size is read; no pixels are decoded.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, size);
        // Width and height are swapped from the 40x30 frame, so the saved picture was turned a
        // quarter turn to stand upright.
        assertEquals(30, size.outWidth);
        assertEquals(40, size.outHeight);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadWeatherActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(saved, form.getStringExtra("mFileName"));
        // RESULT_OK tells the caller a shot was taken, before the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
