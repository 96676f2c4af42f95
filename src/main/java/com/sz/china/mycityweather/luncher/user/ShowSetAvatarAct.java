/*
 * Shows the user's current avatar in a zoomable PhotoView and lets them pick a new one from the
 * album or the camera. initData loads the image URL from the "SET_USER_INFO_AVATAR" extra through
 * GlideUtils. The title bar's right button opens GetPhotoDialog, whose choice starts selectPic or
 * takePhoto in BasePickViewActivity. When the base class reports a cropped file through
 * onGetCutFile, setPhoto decodes it and replaces the shown image.
 */
package com.sz.china.mycityweather.luncher.user;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.dialog.GetPhotoDialog;
import com.sz.china.mycityweather.luncher.user.clipePicView.BasePickViewActivity;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.widget.TitleBar;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 设置头像界面
 *
 */

public class ShowSetAvatarAct extends BasePickViewActivity {

    private TitleBar titleBar;
    private PhotoView zoom_avatar;
    private LinearLayout setAvatar_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_set_avatar);
        titleBar = TitleBar.initTitleBar(this);

        // Runs before the fitsSystemWindows call and initData, which use setAvatar_root and
        // zoom_avatar.
        initView();
        if (Build.VERSION.SDK_INT >= 19) {
            setAvatar_root.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        initData();


    }


    private void initData() {

        String user_head_url = getIntent().getStringExtra("SET_USER_INFO_AVATAR");

        GlideUtils.loadToImageView(this,user_head_url,zoom_avatar);

    }

    private void setUpTitleBar() {
        if (titleBar == null) return;
        titleBar.setTitle("账号管理");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonImageResource(R.mipmap.title_more);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                getPhoto();
            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    private void getPhoto() {
        GetPhotoDialog dialog = new GetPhotoDialog(this);
        dialog.setSelectWayListener(new GetPhotoDialog.SelectWayListener() {
            @Override
            public void selectWay(int waytag) {
                // waytag 0 opens the album and 1 opens the camera; any other value starts neither.
                if (waytag == 0) {//相册选择
                    selectPic();
                } else if (1 == waytag) {//拍照选择
                    takePhoto();
                }
                // Passes 1f to the base class for every choice, including values that started no
                // picker.
                setScaleValue(1f);
            }

        });
        dialog.show();
    }

    @Override
    protected void onGetCutFile(File file) {
        // The "avatar" tag is ignored by setPhoto; only the file is used.
        setPhoto("avatar", file);
    }

    public void setPhoto(String s, File file) {
        // BitmapFactory.decodeFile returns null when the file can't be decoded, and
        // setImageBitmap(null) then clears the view.
        zoom_avatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press finishes the screen; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        zoom_avatar = (PhotoView) findViewById(R.id.zoom_avatar);
        setAvatar_root = (LinearLayout) findViewById(R.id.setAvatar_root);
    }

}
