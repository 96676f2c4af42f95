/*
 * Follows an avatar change end to end. The account screen opens ShowSetAvatarAct with the stored
 * avatar URL. The viewer's menu opens a dialog whose album entry starts a pick. The test writes a
 * wide PNG and returns it as the pick. The viewer then starts ClipImageActivity, whose saved crop
 * must be square. Once the crop result comes back, the viewer must show a bitmap of the cropped
 * width. Each hand-off is done by hand with the intent that started the step.
 */
package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.clipePicView.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The avatar: shown from the account screen, replaced by a picture from the album, cropped square. */
@RunWith(RobolectricTestRunner.class)
public class ShowSetAvatarActTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void albumPictureIsCroppedSquareAndShown() throws Exception {
        AccountManageAct account = AccountManageActTest.signedIn("小美");
        account.findViewById(R.id.rlUserAvatar).performClick();
        Intent show = shadowOf(account).getNextStartedActivity();
        // The viewer is given the stored avatar URL in its extra.
        assertEquals(SharedPreferenceUtils.getUserAvatarUrl(), show.getStringExtra("SET_USER_INFO_AVATAR"));
        final ShowSetAvatarAct avatar = Robolectric.buildActivity(ShowSetAvatarAct.class, show).setup().get();

        avatar.findViewById(R.id.llayout_menu_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_photo_album).performClick();
        Intent pick = shadowOf(avatar).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 400×200 PNG in the cache directory serves as the picked picture; being wider than
        // tall, a square crop must cut its sides.
        File picture = new File(avatar.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning a file Uri as the pick result makes the viewer start the crop screen, read
        // next.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(avatar).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        // Idles so the clip screen lays out and loads the picture before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.okBtn).performClick();
        Intent cropped = shadowOf(clip).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(cropped.getStringExtra(ClipImageActivity.RESULT_PATH));
        assertNotNull(saved);
        // Equal width and height: the crop is square even though the input is 2:1.
        assertEquals(saved.getWidth(), saved.getHeight());

        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, cropped);
        final ImageView shown = (ImageView) avatar.findViewById(R.id.zoom_avatar);
        // Done once the viewer's image is a bitmap as wide as the saved crop, showing the cropped
        // file was loaded.
        AppTestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == saved.getWidth());
    }
}
