/*
 * Full-screen crop step launched by startClipeActivity with a source path and an output path.
 * onCreate applies the static scale and border values to ClipImageLayout, decodes the source at
 * half resolution, rotates it by its EXIF orientation and shows it, finishing at once if decoding
 * fails. OK clips the image, saves it as JPEG to the output path and returns RESULT_OK with that
 * path only if saving succeeded; cancel finishes without a result.
 */
package com.sz.china.mycityweather.luncher.user.clipePicView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the source path; the output path travels under "outPath".
     */
    private static final String KEY = "path";
    public static final String RESULT_PATH = "crop_image";

    private static final String TAG = "ClipImageActivity";

    private ClipImageLayout mClipImageLayout = null;
    /**
     * Static values written by the caller before launch and read once in findView, shared by every
     * instance.
     */
    public static float scaleValue;
    public static int borderColor;
    public static int borderWith;
    private String mOutPath;
    /**
     * Set by saveBitmap and read right after it in onClick.
     */
    private boolean mSaveOk;

    public static void startClipeActivity(Activity context, String path, int requestCode, String outPath) {
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra(KEY, path);
        intent.putExtra("outPath", outPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        // initViews must run first because initDatas uses mClipImageLayout, which findView
        // assigns.
        initViews();
        initDatas();
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        Intent intent = getIntent();
        String path = intent.getStringExtra(KEY);
        mOutPath = intent.getStringExtra("outPath");
        int rotateDegree = readBitmapDegree(path);
        Log.d(TAG, "需要裁剪图片路径"+path+"旋转角度"+rotateDegree);
        Bitmap bitmap = createBitmap(path);
        if (null != bitmap) {
            if (rotateDegree == 0) {
                mClipImageLayout.setImageBitmap(bitmap);
            } else {
                mClipImageLayout.setImageBitmap(rotateBitmap(rotateDegree, bitmap));
            }
            Log.d(TAG, "需要裁剪图片路径"+path+"旋转角度"+rotateDegree);
        } else {
            // A null bitmap from a missing path or unreadable file closes the activity with no
            // result set, so the caller gets a cancel.
            finish();
        }
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        findView();
    }

    /**
     * 默认的click事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.okBtn) { // 完成
            Bitmap bitmap = mClipImageLayout.clip();
            // RESULT_OK is sent only when saveBitmap wrote the file; otherwise the caller sees a cancel.
            saveBitmap(bitmap, mOutPath);
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESULT_PATH, mOutPath);
            if (mSaveOk) {
                setResult(RESULT_OK, resultIntent);
            }
            ClipImageActivity.this.finish();
        } else if (id == R.id.cancleBtn) { // 取消
            ClipImageActivity.this.finish();
        }
    }


    /**
     * 保存裁剪之后的图片
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap, String outPath) {
        // The old file is deleted and a fresh one is created; mSaveOk takes compress's return
        // value at quality 50 and is forced false by any IOException on write or close.
        File myCaptureFile = new File(outPath);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        FileOutputStream bos = null;
        try {
            myCaptureFile.createNewFile();
            bos = new FileOutputStream(myCaptureFile);
            mSaveOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } catch (IOException e) {
            mSaveOk = false;
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    mSaveOk = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析图片文件
     *
     * @param path
     * @return
     */
    private Bitmap createBitmap(String path) {
        // inSampleSize 2 halves each side, so 3000x2000 decodes to 1500x1000; null comes back for
        // a null path, an open failure or an undecodable file.
        if (path == null) {
            return null;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        // 设置位图可以被清除
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private int readBitmapDegree(String path) {
        // Maps EXIF orientation to clockwise degrees; other values, a missing tag or an unreadable
        // file give 0.
        int degree = 0;
        if (path == null) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Builds a new bitmap; 90 or 270 swaps the sides, so 1500x1000 becomes 1000x1500.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }


    private void findView() {
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        // Applies the static values set by the caller before wiring the OK and cancel buttons.
        mClipImageLayout.setBorderColor(borderColor);
        mClipImageLayout.setBorderWidth(borderWith);
        mClipImageLayout.setScaleValue(scaleValue);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
    }
}
