/*
 * Bottom dialog offering album, camera or cancel. The constructor inflates the layout, then finds
 * the three text views and points them all at this class's onClick, so findView must run before
 * setClick. Album and camera report ALBUM_PHOTO or TAKE_PHOTO to the listener given through
 * setSelectWayListener and then close; cancel only closes.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.dialog.base.BaseButtomDialog;

/**
 * 获取头像选择方式的对话框
 */

public class GetPhotoDialog extends BaseButtomDialog implements View.OnClickListener {

    // 相册图片
    public static final int ALBUM_PHOTO = 0;
    // 拍摄图片
    public static final int TAKE_PHOTO = 1;
    // 相册
    private TextView tvGetPhotoAlbum;
    // 拍摄
    private TextView tvGetPhotoCamera;
    // 取消
    private TextView tvGetPhotoCancel;

    /**
     * Optional; without it, choosing album or camera just closes the dialog.
     */
    private SelectWayListener mListener;

    /**
     * 构造函数
     */
    public GetPhotoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_get_photo_layout);
        initView();
    }


    private void initView() {
        findView();
        setClick();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // Dismiss runs after the callback, so the listener gets the choice while the dialog is
        // still showing.
        switch (view.getId()) {
            case R.id.tv_get_photo_album:// 选择从相册选取获取照片
                if (mListener != null) {
                    mListener.selectWay(ALBUM_PHOTO);
                }
                dismiss();
                break;
            case R.id.tv_get_photo_camera:// 选择从照相机中获取照片
                if (mListener != null) {
                    mListener.selectWay(TAKE_PHOTO);
                }
                dismiss();
                break;
            case R.id.tv_get_photo_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        tvGetPhotoAlbum.setOnClickListener(this);
        tvGetPhotoCamera.setOnClickListener(this);
        tvGetPhotoCancel.setOnClickListener(this);
    }

    /**
     * 根据控件Id获取控件对象
     */
    private void findView() {
        tvGetPhotoAlbum = (TextView) findViewById(R.id.tv_get_photo_album);
        tvGetPhotoCamera = (TextView) findViewById(R.id.tv_get_photo_camera);
        tvGetPhotoCancel = (TextView) findViewById(R.id.tv_get_photo_cancel);
    }

    /**
     * The listener is read at click time, so it can be set any time before a tap.
     */
    public void setSelectWayListener(SelectWayListener mListener) {
        this.mListener = mListener;
    }

    public interface SelectWayListener {
        void selectWay(int selectWay);
    }
}
