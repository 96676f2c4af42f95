/*
 * Hosts a weather-robot web page and feeds it speech-recognition text. On creation it reads cached
 * location and user data, loads the page, and once the page finishes loading calls its initDialog
 * script with the location and intent extras. Holding the robot button asks for microphone
 * permission, starts a fresh recognizer and a 20-second cap timer; releasing the button, or the
 * cap running out, stops listening, and each final result is passed to the page's speak script.
 * The page answers through JSON alert messages that show the share panel or store text, and
 * onDestroy releases the cookies, web view, recognizer, timers and receiver.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.netdata.utils.ToastUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WeekendWeatherActivity extends BaseActivity implements IRecogListener {
    private TitleBar titleBar;
    private WebView aww_web;
    private RelativeLayout aww_root;
    private ImageView aww_robot_voice;
    private LineWaveVoiceView aww_voicewave_view;
    private String chatQuestion = "";
    private MyRecognizer myRecognizer;
    /**
     * Set to 1 in start() once the recognizer has been told to begin; it starts at STATUS_STOPPED.
     */
    private int status = STATUS_STOPPED;
    private static final int STATUS_STOPPED = 2; // 引擎处于尚未开始或者已经结束的状态
    private long timeStart;
    /**
     * 1 from ACTION_DOWN until release or the 20-second cap, 0 otherwise; ACTION_UP only acts
     * while it is 1, so a release after the cap has fired is ignored.
     */
    private int touchStatus;
    String lon = "";
    String lat = "";
    String pcity = "";
    String parea = "";
    String uid = "";
    String name = "";
    private LinearLayout aww_ll;
    /**
     * Static, so it is shared by every instance; showShare prepends a prefix to it in place.
     */
    static String shareUrl;
    String text = "";
    String txt = "";
    public boolean speakState = false;
    /**
     * Read from the "aword" extra and sent as the last argument of the page's initDialog call.
     */
    String aword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend_weather);
        titleBar = TitleBar.initTitleBar(this);
        setUpTitleBar();
        getData();
        initView();
        Intent intent = getIntent();
        if (intent.getSerializableExtra("state") != null) {
            text = (String) intent.getSerializableExtra("state");
        }
        if (intent.getSerializableExtra("aword") != null) {
            aword = (String) intent.getSerializableExtra("aword");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            aww_root.setFitsSystemWindows(true);
        }
        // Copies the app icon as a JPEG file into external storage each time the screen is
        // created, overwriting any earlier copy.
        saveDrawableById(R.drawable.icon, "p4.jpg", Bitmap.CompressFormat.JPEG);
        // Resets the shared speech-output status on the application object before this screen
        // starts listening.
        WeatherApplication.instance.baiTTsStatus = 0;
        iniNetReciver();
        // Assigned after initWeb has started loading; onPageFinished runs later on the UI thread,
        // after onCreate returns, so initDialog receives this value.
        urlpath = "http://weatherapp.example/xiaoxiang/";
    }

    /**
     * Registers the receiver that onDestroy unregisters; the two calls must stay paired, or a
     * second unregister or a leaked receiver results.
     */
    private void iniNetReciver() {
        //动态注册网络监听广播
        IntentFilter itf = new IntentFilter();
        itf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        itf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        itf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        itf.addAction("BAI_SPEECK_FINISH");
        registerReceiver(mBroadcastReceiver, itf);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the speech-finished action does anything here; the connectivity and Wi-Fi actions are
     * delivered but fall through.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BAI_SPEECK_FINISH")) {
                // Restarts the 30-second idle timer after speech output ends, as a finished
                // listening round does.
                mTimer2.start();
            }
        }
    };

    public void initView() {
        aww_web = findViewById(R.id.aww_web);
        aww_root = findViewById(R.id.aww_root);
        aww_robot_voice = findViewById(R.id.aww_robot_voice);
        aww_voicewave_view = findViewById(R.id.aww_voicewave_view);
        aww_ll = findViewById(R.id.aww_ll);
        initWeb();
        aww_robot_voice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch event, down or up, goes through the permission request, and the
                // action is read inside onGranted. If permission is denied, no listening starts
                // and the up event does nothing.
                Acp.getInstance(WeekendWeatherActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.RECORD_AUDIO)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                if (NetUtil.isNetConnected()) {
                                    int baiTTsStatus = WeatherApplication.instance.baiTTsStatus;
                                }
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // Press time is kept for the length check on release, and
                                        // chatQuestion is cleared so results from the previous
                                        // press are not added to the new question.
                                        timeStart = System.currentTimeMillis();
                                        aww_robot_voice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robotdark));
                                        chatQuestion = "";
                                        start(); // 开始语音识别
                                        mTimer.start();
                                        // The idle timer is paused while the user is speaking and
                                        // restarted when the round ends.
                                        mTimer2.cancel();
                                        touchStatus = 1;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (touchStatus == 1) {
                                            long timeEnd = System.currentTimeMillis();
                                            LogUtil.d(RobotChatAct.class, "按压时间" + (timeEnd - timeStart));
                                            aww_robot_voice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robot_voice));
                                            stop(); // 停止聆听
                                            mTimer.cancel();
                                            aww_voicewave_view.setVisibility(View.INVISIBLE);
                                            aww_voicewave_view.stopRecord();
                                            touchStatus = 0;
                                            // A press under one second counts as too short:
                                            // pressing at 0 ms and releasing at 800 ms gives 800 <
                                            // 1000, so the user gets a toast and the idle timer
                                            // restarts.
                                            if (timeEnd - timeStart < 1000) {
                                                ToastUtil.showToast("录音太短，请重试！");
                                                chatQuestion = "";
                                                mTimer2.start();
                                            } else {
                                                // Waits one second so the recognizer can deliver its
                                                // final result after stop(); if chatQuestion is
                                                // still empty by then, the user is asked to retry.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (chatQuestion == null || TextUtils.isEmpty(chatQuestion)) {
                                                            ToastUtil.showToast("没有听清你说什么，请重试");
                                                            mTimer2.start();
                                                        }
                                                    }
                                                }, 1000);

                                            }
                                        }
                                        break;

                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Log.e("qqqqq", permissions.toString());
                            }
                        });

                // Returning true consumes the touch so the view keeps getting the matching up
                // event.
                return true;
            }
        });
    }


    public void initWeb() {
        aww_web.setWebViewClient(webViewClient);
        aww_web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSetting = aww_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets scripts from file URLs reach any origin; the settings must be in place before
        // loadUrl below.
        aww_web.getSettings().setAllowUniversalAccessFromFileURLs(true);
        aww_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.e(message);
                if (!TextUtils.isEmpty(message)) {
                    if (message.indexOf("{") > -1) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSON.parseObject(message);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            Logger.e(e.toString());
                        }
                        if (jsonObject != null) {
                            // Type "share" shows the share panel, "txtIndex" stores its content in
                            // txt, and any other type sets speakState.
                            if (jsonObject.getString("type").equals("share")) {
                                aww_ll.setVisibility(View.VISIBLE);
                            } else if (jsonObject.getString("type").equals("txtIndex")) {
                                txt = jsonObject.getString("content");
                            } else {
                                if (!speakState) {
                                    speakState = true;
                                }
                            }
                        }
                    }
                }
                // Confirming closes the alert on the script side, and returning true stops the
                // WebView from showing a native dialog.
                result.confirm();
                return true;
            }
        });
        //引用网页
        if (TextUtils.isEmpty(Util.getAppName(this))) {

        } else if (Util.getAppName(this).equals("深圳天气")) {
            aww_web.loadUrl("http://weatherapp.example/phone/app/webPage/LightWeather/CommutingWeather.html");
        } else {
            aww_web.loadUrl("http://weatherapp.example/phone/app/webPage/LightWeather/CommutingWeather.html");
        }
    }

    /**
     * Shows a loading indicator from page start until page finish, then starts the page's dialog
     * with the location data.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading("");
        }

        @Override
        @JavascriptInterface
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
            String str;
            if (Util.getAppName(WeekendWeatherActivity.this).equals("深圳天气")) {
                // Arguments in order: '2', an empty string, lon, lat, pcity twice, parea, urlpath,
                // a fixed base URL, and aword. Every variable goes through jsString, so quotes in
                // the values cannot break the call.
                str = "javascript:initDialog('2'," + "''," + jsString(lon) + "," + jsString(lat) + "," +
                        jsString(pcity) + "," + jsString(pcity) + "," + jsString(parea) + "," + jsString(urlpath) + ",'http://weatherapp.example/phone/'," +
                        jsString(aword) + ")";
                aww_web.evaluateJavascript(str, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                str = "javascript:initDialog('2'," + "''," + jsString(lon) + "," + jsString(lat) + "," +
                        jsString(pcity) + "," + jsString(pcity) + "," + jsString(parea) + "," + jsString(urlpath) + ",'http://weatherapp.example/phone/'," +
                        jsString(aword) + ")";
                aww_web.evaluateJavascript(str, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.i("qq", s);
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Caps one listening round at 20 seconds (10000 * 2 ms), logging the seconds left on each
     * one-second tick.
     */
    private CountDownTimer mTimer = new CountDownTimer(10000 * 2, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(RobotChatAct.class, "录音倒计时" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            aww_robot_voice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robot_voice));
            stop(); // 停止聆听
            mTimer2.start();
            aww_voicewave_view.setVisibility(View.INVISIBLE);
            aww_voicewave_view.stopRecord();
            touchStatus = 0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatQuestion == null || TextUtils.isEmpty(chatQuestion)) {
                        ToastUtil.showToast("没有听清你说什么，请重试");
                        mTimer2.start();
                    }
                }
            }, 1000);
        }
    };

    /**
     * A 30-second idle countdown (10000 * 3 ms) that only logs ticks; it is restarted after each
     * round or broadcast and cancelled on a new press and in onDestroy.
     */
    private CountDownTimer mTimer2 = new CountDownTimer(10000 * 3, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(RobotChatAct.class, "录音 没有录音倒计时" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Fills lon, lat, pcity and parea from the cached location. A missing key throws at that
     * getString, so the fields read before it keep their values and the rest stay "". For example,
     * with no "pcity", pcity and parea remain empty.
     */
    public void getData() {
        org.json.JSONObject jsonObject = NewRequestManager.getInstance().getLocation();
        if (jsonObject != null) {
            try {
                lon = jsonObject.getString("lon");
                lat = jsonObject.getString("lat");
                pcity = jsonObject.getString("pcity");
                parea = jsonObject.getString("parea");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        uid = SharedPreferenceUtils.getUserLuid();
        if (TextUtils.isEmpty(uid)) {
            // An empty user id or name is replaced by a single-space string, so neither field is
            // left empty.
            uid = String.valueOf(' ');
        }
        name = SharedPreferenceUtils.getUserName();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(' ');
        }
    }


    private void setUpTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle("气象机器人");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightTxtVisible(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() throws JSONException {
            }
        });
    }

    String urlpath;

    /**
     * When the app name matches, the prefix is put in front of the current static shareUrl; each
     * call adds it again.
     */
    private void showShare(String string) {
        if (Util.getAppName(this).equals("深圳天气")) {
            shareUrl = "http://weatherapp.example/test/" + shareUrl;
        }
    }

    /**
     * Both share handlers only hide the panel that a "share" alert made visible.
     */
    public void weChat(View view) {
        aww_ll.setVisibility(View.GONE);
    }

    public void weibo(View view) {
        aww_ll.setVisibility(View.GONE);
    }

    /**
     * Decode URI
     *
     * @param uri Encoded URI
     * @return Decoded URI if success, otherwise error message
     */
    public static String decode(String uri) {
        try {
            String prevURL = "";
            String decodeURL = uri;
            while (!prevURL.equals(decodeURL)) {
                prevURL = decodeURL;
                decodeURL = URLDecoder.decode(decodeURL, "UTF-8");
            }
            return decodeURL;
        } catch (UnsupportedEncodingException e) {
            return "Issue while decoding" + e.getMessage();
        }
    }

    /**
     * Encode URI
     *
     * @param uri URI to be encoded
     * @return encoded URI
     */
    public static String encode(String uri) {
        // URLEncoder uses form encoding, so a space becomes "+" and not "%20".
        try {
            String encodeURL = URLEncoder.encode(uri, "UTF-8");
            return encodeURL;
        } catch (UnsupportedEncodingException e) {
            return "Issue while encoding" + e.getMessage();
        }
    }

    /**
     * Resource id to Drawable to Bitmap to file; the pipeline runs on the calling thread.
     */
    public void saveDrawableById(int mResourceId, String mFileName, Bitmap.CompressFormat mCompressFormat) {
        Drawable mDrawable = idToDrawable(mResourceId);
        Bitmap mBitmap = BitmapUtils.drawableToBitmap(mDrawable);
        saveBitmap(mBitmap, mFileName, mCompressFormat);
    }

    public Drawable idToDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        return drawable;
    }

    public void saveBitmap(Bitmap mBitmap, String mFileName, Bitmap.CompressFormat mCompressFormat) {
        // The file is written at the root of external storage. An IOException is only printed, so
        // callers cannot tell whether the save worked.
        File file = new File(Environment.getExternalStorageDirectory(), mFileName);
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(file);
            mBitmap.compress(mCompressFormat, 100, mFileOutputStream);
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that the next non-share alert after returning sets it again.
        speakState = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every WebView cookie in the app, not only this page's, before detaching the
        // clients and clearing the cache.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        aww_web.setWebChromeClient(null);
        aww_web.setWebViewClient(null);
        aww_web.getSettings().setJavaScriptEnabled(false);
        aww_web.clearCache(true);
        // The recognizer exists only after a first press, hence the null check before stopping and
        // releasing it.
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
        }
        // Timers are cancelled so their callbacks do not touch views of a destroyed activity.
        mTimer.cancel();
        mTimer2.cancel();
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 开始录音，设置识别参数并发送开始事件
     */
    protected void start() {
        // Each press releases any earlier recognizer and builds a new one, so only one instance
        // listens at a time.
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        }
        initRecog();
        if (myRecognizer != null) {
            aww_voicewave_view.setVisibility(View.VISIBLE);
            aww_voicewave_view.startRecord();
            // Recognition options are passed as a key-value map to the recognizer's start call.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("vad.endpoint-timeout", 0);
            map.put("pid", 1536);
            map.put("accept-audio-volume", true);
            map.put("accept-audio-datae", true);
            map.put("disable-punctuation", true);
            myRecognizer.start(map);
            status = 1;
        }
    }

    /**
     * 开始录音后，手动停止录音。SDK会识别在此过程中的录音。
     */
    private void stop() {
        if (myRecognizer != null) {
            myRecognizer.stop();
        }
    }

    /**
     * This activity is passed as both the context and the listener, so results come back through
     * the IRecogListener callbacks below.
     */
    protected void initRecog() {
        myRecognizer = new MyRecognizer(this, this);
    }

    @Override
    public void onAsrReady() {

    }

    @Override
    public void onAsrBegin() {

    }

    @Override
    public void onAsrEnd() {

    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {

    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
    }

    @Override
    @JavascriptInterface
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        // Appends the first candidate, so several final results during one press join into one
        // question; ACTION_DOWN clears it for the next press. A non-empty value also suppresses
        // the "didn't hear" toast that fires one second after release.
        chatQuestion = chatQuestion + results[0];

        // Calls the page's speak script with the question and location, using the same quoting as
        // initDialog.
        String str = "javascript:speak('2'," + jsString(chatQuestion) + "," + jsString(lon) + "," + jsString(lat) + "," + jsString(pcity) +
                "," + jsString(pcity) + "," + jsString(parea) + ")";
        aww_web.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes and backslashes, making
     * a valid JavaScript string literal. For example, He said "hi" becomes "He said \"hi\"", and
     * null becomes "".
     */
    private static String jsString(String value) {
        return org.json.JSONObject.quote(value == null ? "" : value);
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {

    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String bestResultFromLocal, RecogResult recogResult) {
    }

    @Override
    public void onAsrLongFinish() {

    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {

    }

    @Override
    public void onAsrExit() {

    }

    @Override
    public void onOfflineLoaded() {

    }

    @Override
    public void onOfflineUnLoaded() {

    }
}
