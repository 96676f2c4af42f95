/*
 * Checks that cropping keeps the picture's middle. The test draws a 400×200 picture, red on the
 * left quarter, white in the middle and blue on the right quarter. It starts ClipImageActivity
 * with the input and output paths, presses OK, and decodes the saved file named in the result. The
 * saved crop must be square and near white across its middle row. NATIVE graphics are needed so
 * the drawing and decoding use real pixels.
 */
package com.sz.china.mycityweather.luncher.user.clipePicView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Cropping: the saved picture is the part inside the frame (drawn, so NATIVE graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void cropOfAWidePictureIsItsMiddleSquare() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "wide.png"), out = new File(dir, "crop.jpg");
        // left quarter red, middle half white, right quarter blue
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wide);
        canvas.drawColor(Color.RED);
        // clipRect narrows the current clip, so the white fill covers x 100 to 400, and the later
        // clip of 300 to 400 repaints only the right quarter blue.
        canvas.clipRect(100, 0, 400, 200);
        canvas.drawColor(Color.WHITE);
        canvas.clipRect(300, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // as BasePickViewActivity.cutImage starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("path", picture.getPath()).putExtra("outPath", out.getPath());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        // Idles so the clip screen lays out and shows the picture before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        clip.findViewById(R.id.okBtn).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getStringExtra(ClipImageActivity.RESULT_PATH));
        assertEquals(saved.getWidth(), saved.getHeight());
        // Samples near the left edge, the centre and near the right edge of the middle row. The
        // middle square of the 400×200 picture spans x 100 to 300, all white. Red or blue at any
        // sample would mean the frame was off centre.
        for (int x : new int[]{10, saved.getWidth() / 2, saved.getWidth() - 10}) {
            int p = saved.getPixel(x, saved.getHeight() / 2);
            // The smallest channel above 200 counts as white, with room for a lossy saved file.
            assertTrue("white at x=" + x, Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) > 200);
        }
    }
}
