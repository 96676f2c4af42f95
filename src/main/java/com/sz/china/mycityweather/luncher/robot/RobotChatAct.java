/*
 * Runs a press-and-hold voice chat with a robot: holding the voice button starts a speech
 * recognizer whose final results are appended to chatQuestion, and releasing it (or the 20-second
 * mTimer running out) stops recognition and, one second later, sends the collected text to the
 * chat service. A reply shows the question in the right bubble and the answer in the left one,
 * with the robot animation and avatars loaded through Glide. A server-provided list of quick
 * prompts feeds the same toChatRobot path when a prompt is tapped. mTimer2 is a 30-second idle
 * timer that puts the static elephant image back; it restarts after each turn that yields nothing
 * to show, and it is cancelled while recording or paused. A broadcast receiver rewrites the voice
 * hint whenever connectivity changes.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.adapter.RobotChatActAdapter;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.DividerItemDecoration;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.netdata.utils.ToastUtil;
import com.sz.china.mycityweather.util.bean.RobotPromptBean;
import com.sz.china.mycityweather.util.netdata.DialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient8080;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the weekend-weather link and as the recognizer's listener, so
 * every recognition callback lands on this activity.
 */
public class RobotChatAct extends BaseActivity implements View.OnClickListener, IRecogListener {

    private TitleBar titleBar;

    private LinearLayout robot_root;

    private MyRecognizer myRecognizer;
    private int status = 2;

    private GifImageView mIvChatGif;        //大象动画的布局

    private ImageView mIvRobotVoice;        //语音文件的图片
    private TextView mTvChatVoiceSecond;     //录音计时器
    private LinearLayout mLlChatVoiceTxt;    //计时器及上面的文本控件
    private FrameLayout mRobotInput;        //录音计时器控件
    private TextView mTvRobotTxt1;          //录音的文本内容
    private LinearLayout mLlRobotHint;       //录音提示内容
    private TextView mTvChatRight;          //聊天的内容（右侧的）
    private CustomImageView mIvChatRight;    //聊天头像（右侧）
    private LinearLayout mLlChatRight;       //聊天信息的布局（右侧）
    private CustomImageView mIvChatLeft;     //聊天头像（左侧）
    private TextView mTvChatLeft;           //聊天文字（左侧）
    private LinearLayout mLlChatLeft;        //聊天布局（左侧）
    private RelativeLayout mRlChatPager;     //聊天内容的布局
    private LinearLayout mRobotRoot;         //根布局
    private LineWaveVoiceView mVoiceWaveView;   //录音时候的波纹控件
    private TextView mTvVoiceHint;              //计时前录音对话框的内容

    private RecyclerView arc_recycler;
    private TextView arc_weekendWeather;
    /**
     * Text to send to the chat service. Each press resets it to empty, onAsrFinalResult grows it,
     * and toChatRobot replaces it with the question actually sent; no assignment in this class
     * makes it null.
     */
    private String chatQuestion = "";

    /**
     * Wall-clock time of ACTION_DOWN, used on release to reject presses shorter than one second.
     */
    private long timeStart;
    //触摸状态（标志）
    private int touchStatus;

    /**
     * Caps a recording at 20 seconds. The 1-second ticks only log the seconds left (at 15000 ms
     * remaining it logs 15); they do not update the on-screen counter.
     */
    private CountDownTimer mTimer = new CountDownTimer(20 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(RobotChatAct.class, "录音倒计时" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Runs the same teardown as releasing the button, but without the one-second minimum
            // check. Clearing touchStatus here turns the later ACTION_UP into a no-op, because
            // that branch requires touchStatus == 1.
            mIvRobotVoice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robot_voice));
            stop();
            //取消波纹效果的更新线程
            mVoiceWaveView.setVisibility(View.INVISIBLE);
            mVoiceWaveView.stopRecord();
            touchStatus = 0;
            // Reading chatQuestion one second after stop() lets a final result that arrives in
            // that window still be included. An empty result restarts the idle timer instead of
            // sending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatQuestion != null && !TextUtils.isEmpty(chatQuestion)) {
                        toChatRobot(chatQuestion);
                    } else {
                        ToastUtil.showToast("没有听清你说什么，请重试");
                        mTimer2.start();
                    }
                }
            }, 1000);
        }
    };

    /**
     * Idle timer: if not cancelled within 30 seconds, it swaps the robot animation back to the
     * static elephant image. It is started on resume and after any turn with nothing to show, and
     * cancelled on press, on accepted clicks and on pause.
     */
    private CountDownTimer mTimer2 = new CountDownTimer(30 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(RobotChatAct.class, "录音 没有录音倒计时" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mIvChatGif.setImageResource(R.mipmap.robot_elephant);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action falls through to the network check below, so the hint tracks
            // connectivity for connectivity, Wi-Fi and speech-finish broadcasts alike. Only the
            // speech-finish action also restarts the idle timer.
            if (intent.getAction().equals("BAI_SPEECK_FINISH")) {
                mTimer2.start();
            }
            // Online shows the press-to-talk hint with the 20-second limit and dismisses any
            // loading dialog; offline hides the recording text and shows a no-network hint.
            if (NetUtil.isNetConnected()) {
                mTvRobotTxt1.setVisibility(View.VISIBLE);
                mTvVoiceHint.setText("按住说话");
                mTvChatVoiceSecond.setText("20秒");
                dismissLoading();
            } else {
                mTvRobotTxt1.setVisibility(View.GONE);
                mTvChatVoiceSecond.setText("");
                mTvVoiceHint.setText("无网络");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise Android throws because window
        // content already exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_robot_char);
        titleBar = TitleBar.initTitleBar(this);
        // Views are bound before the receiver is registered because the receiver writes to them as
        // soon as any broadcast arrives.
        initView();
        iniNetReciver();
        // On API 19 and above, the root view fits system windows so content is padded clear of the
        // system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            robot_root.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        initData();
    }

    private void initData() {
        getDisplayData();
    }


    protected void initRecog() {
        // The activity is both context and listener, so recognition callbacks arrive on the
        // IRecogListener methods at the end of this class.
        myRecognizer = new MyRecognizer(this, this);
    }

    protected void start() {
        // A recognizer is never reused across presses: any previous one is stopped, released and
        // dropped, and a fresh one is built for each recording.
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();//release后就无法使用了，用到的时候需要重新初始化
            myRecognizer = null;
        }
        initRecog();
        if (myRecognizer != null) {
            // The waveform is shown and started only once a recognizer exists, so onAsrVolume
            // always has a visible view to update during recording.
            mVoiceWaveView.setVisibility(View.VISIBLE);
            mVoiceWaveView.startRecord();
            Map<String, Object> params = new HashMap<String, Object>();
            // 设置识别参数
            params.put("vad.endpoint-timeout", 0); // 长语音
            params.put("pid", 1536);
            params.put("accept-audio-volume", true);
            params.put("accept-audio-datae", true);
            params.put("disable-punctuation", true);
            myRecognizer.start(params);
            status = 1;
        }
    }

    private void stop() {
        // Only stops listening; the recognizer object stays until the next start() or activity
        // teardown releases it.
        if (myRecognizer != null) {
            myRecognizer.stop();
        }

    }


    /**
     * 显示快捷提示
     */
    public void getDisplayData() {
        // Without a network the prompt list is left unloaded, and nothing in this class reloads it
        // when connectivity returns.
        if (!NetUtil.isNetConnected()) {
            return;
        }
        NewRequestManager requestManager = new NewRequestManager();
        // The request body is the common parameter set serialized to a string. The call runs on
        // the IO scheduler and delivers results on the main thread, so the adapter can be set
        // directly in onNext.
        RetrofitClient8080.getInstance().mBaseApiService.DialogDisplayData(requestManager.setCommParameter().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DialogObserver<RobotPromptBean>(this) {
                    @Override
                    public void onNext(final RobotPromptBean robotPromptBean) {
                        // A null bean or a ret other than 1 leaves the prompt list empty.
                        if (robotPromptBean == null || (robotPromptBean.getReturnData().getRet() != 1)) {
                            return;
                        }
                        RobotChatActAdapter adapter = new RobotChatActAdapter(RobotChatAct.this, robotPromptBean.getReturnData().getMessageList());
                        arc_recycler.setAdapter(adapter);
                        adapter.setOnItemClickListener(new RobotChatActAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // Tapping a prompt sends its tip text through the same path as a
                                // spoken question, replacing chatQuestion.
                                toChatRobot(robotPromptBean.getReturnData().getMessageList().get(position).getTip());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    /**
     * 调用聊天接口，获取机器人的对话
     */
    private void toChatRobot(final String Question) {
        // An empty question sends nothing and just restarts the idle timer so the animation can
        // reset.
        if ((Question == null) || (TextUtils.isEmpty(Question))) {
            mTimer2.start();
            return;
        }
        // When offline, a network error toast is shown and the idle timer is not restarted.
        if (!NetUtil.isNetConnected()) {
            ToastHelper.showNetError();
            return;
        }
        // The question is stored before the request so the reply handler can show it in the right
        // bubble.
        chatQuestion = Question;
        showLoading("");
        NewRequestManager.getInstance().toChatRobot(Question, new ResultCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissLoading();
                // A failed request shows nothing new and only restarts the idle timer.
                mTimer2.start();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    // optString returns an empty string for missing keys, so msg and the icon URLs
                    // are never null. A missing returnData object throws and lands in the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("returnData");
                    String icon = jsonObject.optString("icon");
                    jsonObject.optString("robotIcon4Ios");
                    String robotIcon4And = jsonObject.optString("robotIcon4And");
                    String msg = jsonObject.optString("msg");

                    // Shows the field rather than the parameter, so if a new press cleared
                    // chatQuestion before the reply arrived, the right bubble is blank.
                    mTvChatRight.setText((chatQuestion == null) ? "" : chatQuestion);
                    mTvChatLeft.setText((msg == null) ? "" : msg);
                    GlideUtils.loadToImageView(RobotChatAct.this, icon, mIvChatLeft);
                    // The robot animation loads into the GIF view with the elephant as
                    // placeholder, and on failure the elephant is set explicitly. Both listener
                    // methods return false, so Glide still does its normal target handling. SOURCE
                    // caches the original download rather than a transformed copy.
                    Glide.with(WeatherApplication.instance).load(robotIcon4And).placeholder(R.mipmap.robot_elephant).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mIvChatGif.setImageResource(R.mipmap.robot_elephant);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvChatGif);
                    // The user's avatar comes from saved preferences. An empty URL, a failed load
                    // or a null bitmap all fall back to the default head image.
                    String headUrl = SharedPreferenceUtils.getUserAvatarUrl();
                    if (TextUtils.isEmpty(headUrl)) {
                        mIvChatRight.setImageDrawable(getResources().getDrawable(R.mipmap.city_default_head));
                    } else {
                        GlideUtils.loadToBitmap(RobotChatAct.this, headUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                mIvChatRight.setImageDrawable(getResources().getDrawable(R.mipmap.city_default_head));
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource == null) {
                                    mIvChatRight.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.city_default_head));
                                } else {
                                    mIvChatRight.setBitmap(resource);
                                }
                            }
                        });

                    }
                    // Revealing the chat pager hides the recording hint. Later turns overwrite the
                    // same two bubbles rather than appending new ones.
                    mLlRobotHint.setVisibility(View.GONE);
                    mRlChatPager.setVisibility(View.VISIBLE);
                    // A reply with no text is still displayed, but it counts as an idle turn.
                    if ((msg == null) || TextUtils.isEmpty(msg)) {
                        mTimer2.start();
                    }
                } catch (Exception e) {
                    // Any parse or display error restarts the idle timer; bubbles updated before
                    // the error keep their new content.
                    mTimer2.start();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击周末天气
     */
    @Override
    public void onClick(View v) {

        // Clicks are ignored while a recording is in progress; touchStatus is 1 from press until
        // release or timeout.
        if (touchStatus != 0) {
            return;
        }

        if (v.getId() == R.id.arc_weekendWeather) {
            Intent intent = new Intent(this, WeekendWeatherActivity.class);
            intent.putExtra("state", "周末天气");
            startActivity(intent);
        }
        // An accepted click cancels the idle timer; onResume restarts it when this activity
        // returns to the foreground.
        mTimer2.cancel();
    }

    private void initView() {
        robot_root = (LinearLayout) findViewById(R.id.robot_root);

        mIvChatGif = (GifImageView) findViewById(R.id.iv_chat_gif);
        mIvRobotVoice = (ImageView) findViewById(R.id.iv_robot_voice);
        mTvChatVoiceSecond = (TextView) findViewById(R.id.tv_chat_voice_second);
        mLlChatVoiceTxt = (LinearLayout) findViewById(R.id.ll_chat_voice_txt);
        mRobotInput = (FrameLayout) findViewById(R.id.robot_input);
        mTvRobotTxt1 = (TextView) findViewById(R.id.tv_robot_txt1);
        mLlRobotHint = (LinearLayout) findViewById(R.id.ll_robot_hint);
        mTvChatRight = (TextView) findViewById(R.id.tv_chat_right);
        mIvChatRight = (CustomImageView) findViewById(R.id.iv_chat_right);
        mLlChatRight = (LinearLayout) findViewById(R.id.ll_chat_right);
        mIvChatLeft = (CustomImageView) findViewById(R.id.iv_chat_left);
        mTvChatLeft = (TextView) findViewById(R.id.tv_chat_left);
        mLlChatLeft = (LinearLayout) findViewById(R.id.ll_chat_left);
        mRlChatPager = (RelativeLayout) findViewById(R.id.rl_chat_pager);
        mRobotRoot = (LinearLayout) findViewById(R.id.robot_root);
        mVoiceWaveView = (LineWaveVoiceView) findViewById(R.id.voicewave_view);
        mTvVoiceHint = (TextView) findViewById(R.id.tv_voice_hint);

        arc_recycler = (RecyclerView) findViewById(R.id.arc_recycler);
        arc_weekendWeather = (TextView) findViewById(R.id.arc_weekendWeather);
        // A one-column vertical staggered grid behaves as a plain list of prompts.
        arc_recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        arc_recycler.addItemDecoration(new DividerItemDecoration(1, 1, 5734));

        arc_weekendWeather.setOnClickListener(this);

        //语音文件的按钮触摸事件
        mIvRobotVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Presses do nothing unless the device is online and the application's
                // baiTTsStatus is 0. The listener still returns true, so the button consumes every
                // touch either way.
                if (NetUtil.isNetConnected() && (WeatherApplication.instance.baiTTsStatus == 0)) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            //更换图片
                            timeStart = System.currentTimeMillis();
                            mIvRobotVoice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robotdark));
                            // Clearing chatQuestion here makes each recording start from empty, so
                            // onAsrFinalResult only accumulates text from this press.
                            chatQuestion = "";
                            start();
                            //开始倒计时
                            mTimer.start();
                            //取消倒计时
                            mTimer2.cancel();
                            mIvChatGif.setImageResource(R.mipmap.robot_elephant);
                            // touchStatus 1 marks an active recording: it blocks clicks and is
                            // what lets ACTION_UP below do the teardown.
                            touchStatus = 1;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Skipped when mTimer has already finished the recording and reset
                            // touchStatus to 0.
                            if (touchStatus == 1) {
                                long len = System.currentTimeMillis() - timeStart;
                                LogUtil.d(RobotChatAct.class, "按压时间" + len);

                                //重新初始化
                                mIvRobotVoice.setImageDrawable(getResources().getDrawable(R.mipmap.icon_robot_voice));
                                //取消语音识别的线程
                                stop();
                                //取消倒计时
                                mTimer.cancel();
                                //取消波纹效果的更新线程
                                mVoiceWaveView.setVisibility(View.INVISIBLE);
                                mVoiceWaveView.stopRecord();

                                touchStatus = 0;
                                // Example: a 600 ms press is rejected with a too-short toast and
                                // its recognized text is discarded, while a 1500 ms press goes on
                                // to the delayed send.
                                if (len < 1000) {
                                    ToastUtil.showToast("录音太短，请重试！");
                                    chatQuestion = "";
                                    mTimer2.start();
                                } else {
                                    //去聊天
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (chatQuestion != null && !TextUtils.isEmpty(chatQuestion)) {
                                                toChatRobot(chatQuestion);
                                            } else {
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
                return true;
            }
        });

    }

    private void setUpTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle("语音对话");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightTxtVisible(View.VISIBLE);
        // The left button leaves with the same slide-out animation as the back key; the right
        // button does nothing.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer and unregisters the receiver that was registered in onCreate.
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled; repeats from holding the key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (myRecognizer != null) {
                myRecognizer.stop();
                myRecognizer.release();
            }
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Of the recognizer callbacks, only the final-result, finish-error and volume ones have
     * bodies; the rest are no-ops.
     */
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
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        // Each final result appends its first candidate, so segments join without separators: a
        // final result of 今天 followed by one of 天气 leaves chatQuestion as 今天天气.
        chatQuestion = chatQuestion + results[0];
        LogUtil.d(RobotChatAct.class, "识别结果：---" + chatQuestion);

    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {

    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String s2, RecogResult recogResult) {
        // Only hides the waveform; timers and touchStatus are left to the release or timeout path.
        mVoiceWaveView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAsrLongFinish() {

    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        // Passes the raw volume value, not the percentage, to the waveform.
        mVoiceWaveView.setCurrentDBLevelMeter(volume);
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

    @Override
    protected void onResume() {
        super.onResume();

        // The idle timer runs only while the activity is in the foreground: it is started here and
        // cancelled in onPause.
        if (mTimer2 != null) {
            mTimer2.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer2 != null) {
            mTimer2.cancel();
        }
    }

    private void iniNetReciver() {
        // Listens for connectivity, Wi-Fi state and network state changes plus the app's own
        // speech-finish action, all handled by the single receiver above.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        iFilter.addAction("BAI_SPEECK_FINISH");

        this.registerReceiver(mBroadcastReceiver, iFilter);
    }
}
