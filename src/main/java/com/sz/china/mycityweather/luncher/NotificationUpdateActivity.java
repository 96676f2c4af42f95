/*
 * Runs the download on a worker thread and reports back through a Handler. The thread posts
 * MSG_PROGRESS with a whole percent in arg1, then either MSG_DONE with the saved path in obj or
 * MSG_FAILED. The handler updates the views or leaves the screen. Both ending messages clear
 * WeatherApplication's download flag before the activity finishes.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载界面：UpdateUtil的"立即更新"打开它。It downloads WeatherApplication.instance.apkDownPath
 * into the APK cache folder with a progress bar, then hands the file to the installer and closes.
 */
public class NotificationUpdateActivity extends Activity {
    /**
     * Message kinds the worker sends to handler. Each start of the screen ends with exactly one
     * MSG_DONE or MSG_FAILED.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DONE = 2;
    private static final int MSG_FAILED = 3;

    private TextView downText;
    private ProgressBar downProgress;

    /**
     * Built during construction on the main thread, so messages are handled there, where the views
     * may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    downText.setText(msg.arg1 + "%");
                    downProgress.setProgress(msg.arg1);
                    break;
                case MSG_DONE:
                    WeatherApplication.instance.setDownload(false);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case MSG_FAILED:
                    WeatherApplication.instance.setDownload(false);
                    ToastHelper.showInfo("下载失败，请稍后重试", false);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notfiaction_down_itme);
        downText = (TextView) findViewById(R.id.notfiaction_down_text);
        downProgress = (ProgressBar) findViewById(R.id.notfiaction_down_prs);
        downProgress.setMax(100);
        downText.setText("开始下载");
        final String url = WeatherApplication.instance.apkDownPath;
        // With no slash, no file name can be cut from the URL, so the download fails at once. The
        // message is handled after onCreate returns, and it then shows the toast and finishes.
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file keeps the URL's last segment as its name, e.g. a URL ending in
                // /weather.apk is saved as weather.apk in the APK cache folder.
                String path = AppHelper.getCacheDir(AsyncImageLoader.ImageType.APK)
                        + url.substring(url.lastIndexOf("/") + 1);
                if (download(url, path)) {
                    handler.obtainMessage(MSG_DONE, path).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        }).start();
    }

    /**
     * Copies url to path, reporting whole percents while the length is known.
     */
    private boolean download(String url, String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200 fails without reading the body; the outer finally still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length. The file is then still copied, but no
            // progress is posted.
            int fileSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buf)) != -1) {
                    out.write(buf, 0, count);
                    done += count;
                    if (fileSize > 0) {
                        // done is a long, so done * 100 cannot overflow on large files. E.g. with
                        // fileSize 1,000,000, 8192 bytes give 0% and 16384 bytes give 1%.
                        int percent = (int) (done * 100 / fileSize);
                        // Posts once per change of whole percent rather than once per 8 KB read.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
                        }
                    }
                }
            } finally {
                // Runs even when a read or write throws. The exception then reaches the outer
                // catch and the download counts as failed.
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
