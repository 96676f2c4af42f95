/*
 * Writes a small blue PNG into the index image cache twice, once through Util.aesEncrypt and once
 * as plain bytes. It checks that isNewImage tells the two apart and that getAesDecryptBitmap
 * rebuilds only the encrypted one. NATIVE graphics mode gives real pixel data, so the colour read
 * back can be compared.
 */
package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.sz.china.mycityweather.AppTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home background is cached encrypted by Util.aesEncrypt and read back in
 * WeatherReportFragment.MyAsyncTask: isNewImage picks the plain or the encrypted reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void encryptedBackgroundCacheReadsBack() throws Exception {
        Bitmap bg = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bg.compress(Bitmap.CompressFormat.PNG, 100, png);
        String dir = AppHelper.getCacheDir(AsyncImageLoader.ImageType.INDEX);

        Util.aesEncrypt(png.toByteArray(), dir + "sz_bg1.png");
        // isNewImage is given a bg/ name, not the full path used for writing.
        assertFalse(Util.isNewImage("bg/sz_bg1.png"));
        Bitmap back = Util.getAesDecryptBitmap(new File(dir + "sz_bg1.png"), 40, 30);
        assertNotNull(back);
        // PNG is lossless, so the pixel at (5, 5) must come back exactly blue after decryption.
        assertEquals(Color.BLUE, back.getPixel(5, 5));
        // a plain image is not taken for an encrypted one, and the reverse
        FileOutputStream out = new FileOutputStream(dir + "sz_bg2.png");
        out.write(png.toByteArray());
        out.close();
        assertTrue(Util.isNewImage("bg/sz_bg2.png"));
        // Plain PNG bytes read as encrypted give null rather than a bitmap or an exception.
        assertNull(Util.getAesDecryptBitmap(new File(dir + "sz_bg2.png"), 40, 30));
    }
}
