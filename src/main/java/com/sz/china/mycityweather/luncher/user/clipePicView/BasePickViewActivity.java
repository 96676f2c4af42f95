/*
 * Runs an image pick-or-capture-then-crop flow for subclasses: selectPic or takePhoto starts an
 * external activity, and onActivityResult routes by request code. A picked image goes straight to
 * cutImage, while capture and crop results start a FileDetectThread that waits up to 1000 ms for
 * the output file and then posts it to MyHandler, which calls onGetCaptureFile (which crops next)
 * or the subclass's onGetCutFile. cutImage copies the scale and border settings into
 * ClipImageActivity's static fields before launching it, so the setters must be called first. Both
 * steps use fixed temp paths from genTempFile.
 */
package com.sz.china.mycityweather.luncher.user.clipePicView;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.DirectoryManager;
import com.sz.china.mycityweather.util.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public abstract class BasePickViewActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQUEST_CUT_IMG is handed to ClipImageActivity.
     */
    protected static final int REQUEST_PICK_IMG = 0xE0;
    protected static final int REQUEST_CUT_IMG = 0xE1;
    protected static final int REQUEST_TAKE_CAPTURE = 0xE2;

    /**
     * Message what values that FileDetectThread posts and MyHandler dispatches on.
     */
    private static final int DETECT_CUT_FILE = 0xC00;
    private static final int DETECT_CAPTURE_FILE = 0xC01;

    /*设置宽高*/
    protected static final int DEFAULT_WIDTH = 300;
    protected static final int DEFAULT_HEIGHT = 300;

    private int mWidth;
    private int mHeight;
    private float mVerticalPadding;
    private float mScaleValue;
    private int mBorderColor;
    private int mBorderWidth;

    /**
     * Crop output file set by cutImage; the decode fallback in cutImage writes into it as well.
     */
    private File mFinalOutputFile;
    private MyHandler mHandler;

    public BasePickViewActivity() {
        // The no-argument Handler binds to the Looper of the thread constructing the activity, so
        // file callbacks run on that thread.
        mHandler = new MyHandler(this);
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive;
     * messages whose obj is not a File are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BasePickViewActivity> mActivity;

        public MyHandler(BasePickViewActivity activity) {
            mActivity = new WeakReference<BasePickViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            if (!(msg.obj instanceof File)) {
                return;
            }
            if (msg.what == DETECT_CUT_FILE) {
                mActivity.get().onGetCutFile((File) msg.obj);
            } else if (msg.what == DETECT_CAPTURE_FILE) {
                mActivity.get().onGetCaptureFile((File) msg.obj);
            }
        }
    }

    /**
     * 这里可以得到裁剪的文件
     *
     * @param file
     */
    protected abstract void onGetCutFile(File file);

    /**
     * Deletes any stale capture file first so FileDetectThread only finds a file the camera app
     * has just written; a failure to start the camera activity is ignored.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder_stor = genTempFile(false);
        if (folder_stor.exists()) {
            folder_stor.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(folder_stor));
        try {
            startActivityForResult(intent, REQUEST_TAKE_CAPTURE);
        } catch (Throwable th) {
        }
    }

    /**
     * Returns a fixed path under the image dir: false gives avator_upload.jpg for the camera
     * output, true gives avator_upload_crop.jpg for the crop output, so each new capture or crop
     * overwrites the previous one.
     */
    public static File genTempFile(boolean freeToSave) {
        File fileDir = new File(DirectoryManager.getImageDir() + "/avator_upload" + (freeToSave ? "_crop" : "") + ".jpg");
        return fileDir;
    }

    public void selectPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMG);
    }

    protected void setPicWidth(int width) {
        mWidth = width;
    }

    protected void setPicHeight(int height) {
        mHeight = height;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image Uri goes straight to cutImage; a null intent or non-OK result ends the
        // flow.
        if (requestCode == REQUEST_PICK_IMG) { // 从相册打开
            if (null == data) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (resultCode == RESULT_OK) {
                    cutImage(uri);
                }
            } else {
                return;
            }
        } else if (requestCode == REQUEST_CUT_IMG) { // 切图
            // ClipImageActivity sets a result intent only together with RESULT_OK, so a cancelled
            // crop arrives here with null data.
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // Waits up to 1000 ms for the crop file before onGetCutFile receives it.
                new FileDetectThread(mHandler, genTempFile(true), 1000, DETECT_CUT_FILE).start();
            } else {
                return;
            }
        } else if (requestCode == REQUEST_TAKE_CAPTURE) {
            if (RESULT_OK != resultCode) {
                return;
            }
            // Only the result code is checked here; the photo is found by polling the path given
            // as EXTRA_OUTPUT.
            new FileDetectThread(mHandler, genTempFile(false), 1000, DETECT_CAPTURE_FILE).start();
        }
    }

    private void onGetCaptureFile(File file) {
        // The detect thread posts the file even when it never appeared, so existence is checked
        // here and a toast is shown instead.
        if (file == null || !file.exists()) {
            ToastHelper.showToastHcenter("文件保存异常，请重新拍摄", false, 0);
            return;
        }
        cutImage(Uri.fromFile(file));
    }

    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cutImage(Uri uri) {
        FileOutputStream fos = null;
        Bitmap cutBit = null;
        InputStream inSt = null;
        File file;
        try {
            mFinalOutputFile = file = genTempFile(true);
            if (file.exists()) {
                file.delete();
            }
            // These statics must be set before the launch because ClipImageActivity reads them
            // when building its view.
            ClipImageActivity.scaleValue = mScaleValue;
            ClipImageActivity.borderColor = mBorderColor;
            ClipImageActivity.borderWith = mBorderWidth;
            ClipImageActivity.startClipeActivity(this, getFilePath(uri), REQUEST_CUT_IMG, getFilePath(Uri.fromFile(mFinalOutputFile)));
        } catch (Exception e) {
            // Fallback when launching the clipper throws: decodes the source at inSampleSize 8
            // (4000x3000 becomes 500x375), writes it as JPEG quality 100 and calls onGetCutFile
            // directly; if decoding returns null, compress throws, the error is logged and no
            // callback is made.
            Log.e("camera.action.CROP", "" + e);
            try {
                inSt = getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                options.inJustDecodeBounds = false;
                cutBit = BitmapFactory.decodeStream(inSt, null, options);
                if (mFinalOutputFile != null) {
                    fos = new FileOutputStream(mFinalOutputFile);
                    cutBit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                onGetCutFile(mFinalOutputFile);
            } catch (Exception ex) {
                Log.e("bitmap null", "" + ex);
            } finally {
                // Recycles the bitmap and closes both streams whichever step failed.
                if (cutBit != null && !cutBit.isRecycled()) {
                    cutBit.recycle();
                }
                if (inSt != null) {
                    try {
                        inSt.close();
                    } catch (IOException ioE) {
                        Log.e("close inputstream error", "" + ioE);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioE) {
                        Log.e("save pic error", "" + ioE);
                    }
                }
            }
        }
    }

    /**
     * file: URIs give their path directly; other schemes are resolved through the content
     * resolver; null is returned if that throws FileNotFoundException.
     */
    public String getFilePath(Uri photoPath) {
        String fileName = null;
        try {
            String scheme = photoPath.getScheme();

            if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                fileName = photoPath.getPath();
            } else {
                fileName = getFilePathByUri(photoPath);
            }
        } catch (FileNotFoundException e) {
        }
        return fileName;
    }

    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        ContentResolver cr = this.getContentResolver();
        // Returns the string in column index 1 of the first row of the query result.
        Cursor cursor = cr.query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(1);
        } finally {
            cursor.close();
        }
    }

    /**
     * Polls mFile.exists() until it is true or mDetectTime ms pass, then posts a message with mTag
     * and the file whether or not the file appeared.
     */
    private static class FileDetectThread extends Thread {

        private File mFile;
        private long mDetectTime;
        private MyHandler mHandler;
        private int mTag;

        public FileDetectThread(MyHandler handler, File file, long time, int tag) {
            mHandler = handler;
            mFile = file;
            mDetectTime = time;
            mTag = tag;
        }

        @Override
        public void run() {
            super.run();
            // elapsedRealtime is monotonic, so changes to the wall clock do not stretch or cut the
            // wait.
            long start = SystemClock.elapsedRealtime();
            while (SystemClock.elapsedRealtime() - start < mDetectTime) {
                if (mFile == null || mFile.exists()) {
                    break;
                }
            }

            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(mTag, mFile));
            }
        }

    }

}
