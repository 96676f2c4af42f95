/*
 * Runs a full-screen landscape camera screen that either takes a photo or lets the user pick one
 * from the gallery, then returns the resulting file path to the caller. The camera is opened in
 * initView and again in onResume, bound to the SurfaceView through the SurfaceHolder callbacks,
 * and released on pause or when the surface is lost, so after onPause mCamera stays null until
 * onResume reopens it. A shutter tap focuses, plays a click, and mJpeg decodes the shot, rotates
 * it 90 degrees, re-encodes it as JPEG at quality 85 and writes it. Both the shot and gallery
 * paths finish with setResult carrying "mFileName", and when the entry type is 1 they first start
 * UploadWeatherActivity with the same path.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.util.FileUtil;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.RotateTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CameraCustomActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Read from the extra "camera_type_home_my_report"; only the value 1 makes the shot and
     * gallery paths also start UploadWeatherActivity, while any other value, including the default
     * 0, only returns the result.
     */
    private int mEnterType = 0;
    /**
     * Passed unchanged as "recordId" to UploadWeatherActivity; it is -1 when the caller supplies
     * none.
     */
    private int mRecordId = -1;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 169;//从相册获取
    private String mFileName;
    /**
     * File name for the shot inside TACK_PICTURE_PATH; it stays the same for the whole visit, so a
     * second shot writes to the same path.
     */
    private String fileEndName;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private RotateTextView camera_cancel_btn;
    private RotateTextView camera_album_btn;
    private ImageView camera_ok_img;
    /**
     * Kept in fields so onDestroy can recycle them if the activity dies during a save; the picture
     * callback recycles and clears them itself.
     */
    private Bitmap mNewBitmap;
    private Bitmap mOldBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_custom);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置稳定的横屏模式
        initView();
        // getExtras() returns null when the intent has no extras, so the caller must always pass
        // at least one extra. A missing or empty name falls back to the current time in
        // milliseconds as digits, with no extension.
        fileEndName = getIntent().getExtras().getString("fileEndName");
        if(TextUtils.isEmpty(fileEndName)){
            fileEndName =System.currentTimeMillis()+"";
        }
        mEnterType = getIntent().getIntExtra("camera_type_home_my_report", 0);
        mRecordId = getIntent().getIntExtra("recordId", -1);

    }

    private void initView() {
        camera_ok_img = (ImageView) findViewById(R.id.camera_ok_img);
        camera_album_btn = (RotateTextView) findViewById(R.id.camera_album_btn);
        camera_cancel_btn = (RotateTextView) findViewById(R.id.camera_cancel_btn);
        mSurfaceView = (SurfaceView) findViewById(R.id.camera_sfv);
        //SurfaceHolder 通过SurfaceView的getHolder()方法获得
        mSurfaceHolder = mSurfaceView.getHolder();
        //添加回调函数
        mSurfaceHolder.addCallback(this);
        camera_ok_img.setOnClickListener(this);
        camera_album_btn.setOnClickListener(this);
        camera_cancel_btn.setOnClickListener(this);
        // Opening here means the first surfaceCreated already has a camera, and the null check in
        // onResume skips reopening on the first start.
        mCamera = getCamera();
        camera_cancel_btn.setDegrees(270);
        camera_album_btn.setDegrees(270);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_ok_img:
                //自动对焦
                if (mCamera == null) {
                    break;
                }
                // A picture is taken only when focusing succeeds; on failure nothing happens and
                // the user has to tap again.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        if (b) {
                            shootSound();
                            camera.takePicture(null, null, mJpeg);
                        }
                    }
                });
                break;
            case R.id.camera_album_btn:
                //打开相册
                Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                doPickPhotoFromGallery();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Log.e("qqqqq", permissions.toString());
                            }
                        });
                break;
            case R.id.camera_cancel_btn:
                //返回上一个activity
                overridePendingTransition(R.anim.not_anim, R.anim.push_button_out);
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera was released in onPause, so it is reopened here; on the first start initView
        // already opened it and this block is skipped.
        if (mCamera == null) {
            mCamera = getCamera();
            if (mCamera != null) {
                // Starts the preview directly instead of waiting for a surface callback, so
                // returning to the screen shows a live image.
                setStartPreview(mCamera, mSurfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * 将预览绑定到SurfaceHolder并开始预览
     *
     * @param camera        摄像头对象
     * @param surfaceHolder SurfaceHolder
     */
    private void setStartPreview(Camera camera, SurfaceHolder surfaceHolder) {
        // Any exception, such as a null camera or a surface that is not ready yet, is printed and
        // swallowed, leaving the screen without a preview.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开摄像头
     */
    private Camera getCamera() {
        Camera camera;
        try {
            // Camera.open() returns the first back-facing camera, or null if there is none; it
            // throws when the camera is busy or permission is missing, and both cases end as null.
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
            e.printStackTrace();
        }
        return camera;
    }


    /**
     * 回调接口
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // mCamera may be null here; the resulting exception is caught inside setStartPreview.
        setStartPreview(mCamera, surfaceHolder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview is stopped and started again so that it picks up the new surface size or
            // format.
            mCamera.stopPreview();
            setStartPreview(mCamera, surfaceHolder);

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // The null check and the reset to null let onPause and surfaceDestroyed both call this
        // while the camera is released only once.
        if (mCamera != null) {
            // The preview callback is cleared before stopping so that no frame callback reaches a
            // camera that is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    /**
     * 播放系统的拍照快门声
     */
    public void shootSound() {
        //通知音量为0时不播放
        AudioManager meng = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // A notification volume of 0 means the device is muted, so the click is skipped.
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            try {
                // MediaPlayer.create returns null when the sound file cannot be opened, which the
                // check below handles.
                MediaPlayer mp = MediaPlayer.create(getBaseContext(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                if (null != mp) {
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // Each player releases itself when playback ends, so repeated shots
                            // leave no players open.
                            player.release();
                        }
                    });
                    mp.start();
                }
            } catch (Exception e) {
                Log.e("CameraCustomActivity", " shootSound exception = " + e.getMessage());
            }
        }
    }

    /**
     * 拍照完成后被回调，保存旋转后的图片
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {


            FileOutputStream fos = null;
            boolean saved = false;
            // Full output path; it is also the value sent back as "mFileName".
            mFileName = GlobalConstant.TACK_PICTURE_PATH + "/" + fileEndName;

            try {

                fos = new FileOutputStream(mFileName);

                // The JPEG bytes are decoded and rotated 90 degrees clockwise, so a 1920x1080
                // frame becomes 1080x1920.
                mOldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix m = new Matrix();
                m.setRotate(90); // 旋转90度，单位为度
                mNewBitmap = Bitmap.createBitmap(mOldBitmap, 0, 0, mOldBitmap.getWidth(), mOldBitmap.getHeight(), m, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The image is compressed into memory first and then written to the file in one
                // call.
                mNewBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                // If anything above throws, saved stays false even though the file was already
                // created by the FileOutputStream.
                fos.write(bos.toByteArray());
                saved = true;

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Both bitmaps are recycled whether or not the save worked, which frees their
                // pixel memory right away.
                if (mOldBitmap != null) {
                    mOldBitmap.recycle();
                    mOldBitmap = null;
                }
                if (mNewBitmap != null) {
                    mNewBitmap.recycle();
                    mNewBitmap = null;
                }

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a failed save the caller gets RESULT_CANCELED and no path.
            if (!saved) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // Entry type 1 opens the upload screen but still falls through, so the caller also
            // receives the result.
            if (mEnterType == 1) {//拍照上报
                Intent mIntent = new Intent(CameraCustomActivity.this, UploadWeatherActivity.class);
                mIntent.putExtra("mFileName", mFileName);
                mIntent.putExtra("recordId", mRecordId);
                startActivity(mIntent);
            }

            /**
             * 将拍摄好的图片传到前一个activity
             * 此处属于同级页面传值 采用的是 跳转到上级页面的同时携带参数跳转
             */
            Intent mIntent = new Intent();
            mIntent.putExtra("mFileName", mFileName);
            // -1 is the value of RESULT_OK.
            setResult(-1, mIntent);
            finish();
            overridePendingTransition(R.anim.push_button_out, R.anim.push_button_out);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed before the picture callback reached its
        // finally block.
        if (mOldBitmap != null) {
            mOldBitmap.recycle();
            mOldBitmap = null;
        }
        if (mNewBitmap != null) {
            mNewBitmap.recycle();
            mNewBitmap = null;
        }
    }


    /**
     * 调用图库提取图片
     */
    private void doPickPhotoFromGallery() {
        try {
            // ACTION_PICK with an image MIME type; an ActivityNotFoundException means no gallery
            // app can handle it.
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到相册应用2", Toast.LENGTH_LONG).show();
        }
    }

    /*图库选择图片，回掉函数*/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only RESULT_OK is handled; a cancelled pick leaves the camera screen open.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == PHOTO_PICKED_WITH_DATA) {
                    if (resultData == null) {
                        return;
                    }
                    try {
                        // For a file Uri the path is a real file and is used directly; for other
                        // Uris the file check fails and FileUtil resolves the path asynchronously,
                        // ignoring an empty result.
                        String path0 = resultData.getData().getPath();
                        File file = new File(path0);
                        if (file.exists()) {
                            myResultActivity(path0);
                        } else {
                            FileUtil.getPathFromUri(this, resultData.getData(), new UINotifyListener<String>() {
                                @Override
                                public void onSucceed(String filePath) {
                                    super.onSucceed(filePath);
                                    if (!TextUtils.isEmpty(filePath)) {
                                        myResultActivity(filePath);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Any exception here, including a result with no data Uri, is only logged.
                        Log.e("", "" + ex.toString());
                    }
                } else {
                    // Other request codes with an OK result use the raw Uri path without checking
                    // it.
                    String path = resultData.getData().getPath();
                    myResultActivity(path);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Works like the end of the shot path, but only this path sets "type" to "1"; the shot path
     * sends no type. Any exception is logged, and the activity then stays open.
     */
    private void myResultActivity(String path) {
        try {
            /**
             * 将选择好的图片传到前一个activity
             * 此处属于同级页面传值 采用的是 跳转到上级页面的同时携带参数跳转
             */

            if (mEnterType == 1) {//拍照上报
                Intent mIntent = new Intent(CameraCustomActivity.this, UploadWeatherActivity.class);
                mIntent.putExtra("mFileName", path);
                mIntent.putExtra("type", "1");
                mIntent.putExtra("recordId", mRecordId);
                startActivity(mIntent);
            }

            Intent mIntent1 = new Intent();
            mIntent1.putExtra("mFileName", path);
            mIntent1.putExtra("type", "1");
            setResult(-1, mIntent1);
            finish();
            overridePendingTransition(R.anim.push_button_in, R.anim.push_button_out);
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
    }
}
