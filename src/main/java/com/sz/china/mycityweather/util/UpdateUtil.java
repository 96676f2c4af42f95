/*
 * Checks for a newer app version, offers it to the user, downloads the APK while showing progress
 * in a notification, then hands the file to the system installer. checkUpdate asks the server for
 * version info, and on success proVersion reads VersionData to decide whether to show the update
 * dialog. downLoad runs the blocking transfer and reports to the static handler: what 2 for each
 * chunk, and what 1 with the saved path at the end of the stream. The handler builds the
 * notification lazily through notityMe. All state is static and shared: proVersion must run first
 * so currentActivity is set before the handler or notityMe use it, and getInputStream sets
 * fileSize, which downLoad reads to compute percentages.
 */
package com.sz.china.mycityweather.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.NotificationUpdateActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.model.VersionData;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtil {

    /**
     * A fixed id, so every notify call replaces the same notification instead of adding a new one.
     */
    private static final int NOTICE_ID = 1222;
    static NotificationManager manager;
    private static Notification notification;
    private static Activity currentActivity;
    /**
     * Content length from the last connection; it is -1 when the server does not send one, which
     * makes downLoad report 0 percent.
     */
    private static int fileSize;
    private static int progress;
    /**
     * Read only as the starting value of the progress bar in notityMe.
     */
    private static int currentFileSize;


    // what == 1: download finished, what == 2: progress update
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are posted from the download thread; handling them here runs view and
            // activity calls on this handler's Looper, which belongs to the thread that first
            // initializes the class.
            switch (msg.what) {
                case 1:
                    String msgurl = (String) msg.obj;
                    // An empty path means there is nothing to install, so no installer intent is
                    // sent.
                    if (!TextUtils.isEmpty(msgurl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(msgurl)),
                                "application/vnd.android.package-archive");
                        currentActivity.startActivity(intent);
                    }
                    break;
                case 2:
                    int progress = msg.arg1;
                    // The notification is created on the first progress message, so a download
                    // that ends before any chunk arrives never shows one.
                    if (notification == null) {
                        notityMe();
                    }
                    // At 100 the views keep the last value below 100, but the notification is
                    // still re-posted.
                    if (progress < 100) {
                        RemoteViews views = notification.contentView;
                        views.setTextViewText(R.id.notfiaction_down_text, progress + "%");
                        views.setProgressBar(R.id.notfiaction_down_prs, 100, progress, false);
                    }
                    manager.notify(NOTICE_ID, notification);
                    break;
            }

        }
    };

    /**
     * Calls downLoad with the URL from the latest version response; it blocks on network and disk.
     */
    static Runnable r = new Runnable() {
        @Override
        public void run() {
            downLoad(VersionData.instance.downurl);

        }
    };


    public static void checkUpdate(final Activity activity) {

        // The callback carries no data; the response is read from VersionData.instance when
        // onSucceed fires.
        NetRequestSender.instance.getVersionInfo("SZWeather", AppUtil.getVerName(activity), new UINotifyListener<Void>() {
            @Override
            public void onSucceed(Void result) {
                super.onSucceed(result);
                proVersion(activity);
            }
        });

    }


    public static void proVersion(final Activity activity) {
        // Stored for the handler and notityMe, which need a Context after this method returns.
        currentActivity = activity;
        // Only the flag value "1" counts as a new version; any other value, including null, shows
        // nothing.
        if ("1".equals(VersionData.instance.isnew)) {

            new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("检测到您的版本有更新！")
                    .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            // The download URL and the flag are left on the application object for
                            // NotificationUpdateActivity to read.
                            WeatherApplication.instance.apkDownPath = VersionData.instance.downurl;
                            Intent updateIntent = new Intent(activity, NotificationUpdateActivity.class);
                            activity.startActivity(updateIntent);
                            WeatherApplication.instance.setDownload(true);

                            dialog.dismiss();

                        }
                    }).create().show();

        }

    }

    /**
     * Blocks until the stream ends or fails. The target file is named after the text following the
     * last slash in the URL and is placed in the APK cache dir; an existing file with that name is
     * written over from the start.
     */
    public static void downLoad(String url) {
        InputStream inputStream = getInputStream(url);
        // A URL or connection failure yields null, and the download ends without any message to
        // the handler.
        if (inputStream == null) {
            return;
        }
        String filePath = null;
        OutputStream outputStream = null;
        String dir = null;
        try {
            // If the cache dir cannot be resolved, the open stream is closed here, because the
            // finally below is never reached.
            dir = AppHelper.getCacheDir(AsyncImageLoader.ImageType.APK);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            return;
        }
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            int lastIndex = url.lastIndexOf("/");
            String fileName = url.substring(lastIndex + 1);
            filePath = dir + fileName;
        }
        try {
            boolean bln = createFile(filePath);
            outputStream = new FileOutputStream(filePath);
            if (bln) {
                int count;
                byte buf[] = new byte[1024];
                int downFileSize = 0;
                do {
                    count = inputStream.read(buf);
                    if (count != -1) {
                        downFileSize += count;
                        // Float division avoids integer truncation to 0; for example, 1024 of 2048
                        // bytes gives 0.5 times 100, which is 50.
                        progress = fileSize > 0 ? (int) (((float) downFileSize / fileSize) * 100.0f) : 0;
                        outputStream.write(buf, 0, count);

                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);

                    } else {
                        // At the end of the stream, the path goes to the handler, which starts the
                        // package installer.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = filePath;
                        handler.sendMessage(msg);
                        break;
                    }
                } while (true);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The flush is nested in try-finally so the stream is closed even if flushing throws.
            try {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static InputStream getInputStream(String url) {
        InputStream in = null;
        try {
            URL mUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
            // Read before connect; getContentLength connects implicitly if needed and returns -1
            // when the length is unknown.
            fileSize = connection.getContentLength();
            connection.connect();
            in = connection.getInputStream();
        } catch (MalformedURLException e) {
            System.out.println(" 获取URL对象失败");
        } catch (IOException es) {
            System.out.println(" 读取文件失败");
        }
        return in;
    }

    /**
     * Returns true when the file already exists or was just created, and false only if creation
     * throws.
     */
    private static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    private static void notityMe() {
        manager = (NotificationManager) currentActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.ic_launcher, "都市天气下载", System.currentTimeMillis());
        RemoteViews views = new RemoteViews("com.sz.china.mycityweather", R.layout.notfiaction_down_itme);
        // The first bar uses a scale of 10000; each progress update in the handler sets it again
        // on a scale of 100.
        views.setProgressBar(R.id.notfiaction_down_prs, 10000, currentFileSize, false);
        views.setTextViewText(R.id.notfiaction_down_text, "开始下载");
        notification.contentView = views;
        Intent intent = new Intent(currentActivity, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras, so tapping
        // the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(currentActivity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        manager.notify(NOTICE_ID, notification);

    }


}
