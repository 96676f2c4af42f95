/*
 * Shows the account screen for a bound social login. initView finds the views, wires the click
 * listener and calls initLogin, which reads the stored bind info from SharedPreferenceUtils. With
 * nothing stored, isLogin shows the login buttons and the default avatar. With stored JSON, isQuit
 * shows the user's name and a quit icon, and downloads the avatar with OkHttp on a background
 * thread before posting it to the UI thread. Tapping the quit icon clears the stored info and runs
 * initLogin again, so the screen switches back to the login state.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.widget.TitleBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户登录
 */

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_user_wb,img_user_wx,img_user_qq,img_user_quit;
    private TextView txt_logout_prompt;
    protected TitleBar titleBar;//标题栏
    /**
     * Stays 0 in this class and is passed as an extra when the title bar's right button opens
     * SettingsActivity.
     */
    private int resourcesInt =0;
    private RelativeLayout rl_user_bj,user_inf_content;
    private CustomImageView img_user_head;//用户头像

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        tempTime = System.currentTimeMillis();
        titleBar = TitleBar.initTitleBar(this);
        initView();
        setupTitleBar();
        // FLAG_TRANSLUCENT_STATUS lets the window draw under the status bar, and
        // setFitsSystemWindows pads rl_user_bj so its content is not covered.
        if (Build.VERSION.SDK_INT >= 19) {
            //        设置内容区域为沉浸式状态栏。
            //        内容紧贴状态栏和虚拟键区域。
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_user_bj.setFitsSystemWindows(true);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    //初始化界面
    private void initView() {
        rl_user_bj = (RelativeLayout)findViewById(R.id.rl_user_bj);
        user_inf_content = (RelativeLayout)findViewById(R.id.user_inf_content);
        txt_logout_prompt = (TextView) findViewById(R.id.txt_logout_prompt);
        img_user_head = (CustomImageView) findViewById(R.id.img_user_head);
        img_user_quit = (ImageView) findViewById(R.id.img_user_quit);
        img_user_wb = (ImageView) findViewById(R.id.img_user_wb);
        img_user_wx = (ImageView) findViewById(R.id.img_user_wx);
        img_user_qq = (ImageView) findViewById(R.id.img_user_qq);
        img_user_quit.setOnClickListener(this);
        img_user_wb.setOnClickListener(this);
        img_user_wx.setOnClickListener(this);
        img_user_qq.setOnClickListener(this);
        // Runs last, because both branches of initLogin touch the views found above.
        initLogin();
    }


    //账号登录
    private void initLogin() {
        // TextUtils.isEmpty treats both null and a zero-length string as not bound.
        String getBindInfo = SharedPreferenceUtils.getBindInfo();
        if (TextUtils.isEmpty(getBindInfo)) {
            //为空
            isLogin();
        }else{
            JSONObject json = null;
            try {
                json = new JSONObject(getBindInfo);
                String icon = json.optString("icon");

                String userName = json.optString("userName");
                // The login state passed is 1, so the quit icon always shows the _wb image here.
                isQuit(1,userName,icon);
            } catch (Exception e) {
                // A malformed JSON string lands here and leaves the views as the layout or the
                // last call set them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the quit icon is handled; clicks on the other registered images fall through with
        // no action.
        switch (v.getId()){
            case R.id.img_user_quit:
                // Clearing the stored info makes isEmpty true, so the initLogin call that follows
                // takes the isLogin branch.
                SharedPreferenceUtils.saveBindInfo("");
                initLogin();
                break;
        }

    }

    //设置返回处理
    private void myResultActivity(){
        // Returns RESULT_OK with an empty data Intent to whichever activity started this one for a
        // result, then closes.
        try {
            Intent data = new Intent();
                setResult(RESULT_OK,data);
                finish();
                overridePendingTransition(R.anim.push_button_in, R.anim.push_button_out);
        }catch (Exception e){
            Log.e("", "" + e.toString());
        }
    }
    private final int INFO_EXIST_UPDATE_UI = 17;
    private final int INFO_EXIST_UPDATE_IMG = 49;
    private final int INFO_UNBIND = 50;
    //0：未绑定， 微博：1，  微信：2， qq：3
    private void isLogin() {
        img_user_wb.setVisibility(View.VISIBLE);
        img_user_wx.setVisibility(View.VISIBLE);
        img_user_qq.setVisibility(View.GONE);
        txt_logout_prompt.setText("1秒快速登录");
        //设置默认头像
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.city_default_head);
        img_user_head.setBitmap(bmp);
        img_user_quit.setVisibility(View.GONE);
    }


    /**
     * Created with the no-argument constructor on the main thread, so messages run on the main
     * looper. Only what == 41 does anything: it calls myResultActivity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 41) {
                myResultActivity();

            }

        }

    };


    /**
     * Switches the screen to the logged-in state. A loginState outside 1 to 3 leaves the quit
     * icon's image unchanged. If headPhotoUrl cannot be parsed as an HTTP URL, Request.Builder.url
     * throws; because initLogin calls this inside its try, the exception is printed there after
     * the views have already been switched.
     */
    private void isQuit(int loginState,String info,String headPhotoUrl) {
        img_user_wb.setVisibility(View.GONE);
        img_user_wx.setVisibility(View.GONE);
        img_user_qq.setVisibility(View.GONE);
        txt_logout_prompt.setText(info);
        img_user_quit.setVisibility(View.VISIBLE);
        switch (loginState){
            case 1:
                img_user_quit.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.img_user_quit_wb));
                break;
            case 2:
                img_user_quit.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.img_user_quit_wx));
                break;
            case 3:
                img_user_quit.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.img_user_quit_qq));
                break;
        }

        Request request = new Request.Builder()
                .url(headPhotoUrl)
                .build();
        // enqueue runs the callback on an OkHttp worker thread. On failure, or a non-2xx response,
        // the avatar keeps whatever bitmap it already had.
        OkHttpUtils.getOkHttpClient("").client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    byte[] bytes = response.body().bytes();
                    // Decoding happens on the worker thread, so the UI thread only sets the
                    // finished bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Views may only be changed on the UI thread, so the bitmap is handed over
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img_user_head.setBitmap(bitmap);
                        }
                    });
                } else {
                    response.close();
                }
            }
        });

    }


    //设置标题
    protected void setupTitleBar() {
        // The right button's visibility is not set here, so whether onRightButtonClick can fire
        // depends on the title bar's default state.
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("我的账号");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                final Intent intent = new Intent(UserLoginActivity.this, SettingsActivity.class);
                intent.putExtra("resourcesInt", resourcesInt);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,R.anim.not_anim);
            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_right_out);
            }
        });

    }
    long tempTime =0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Closes without setResult, unlike the Handler path through myResultActivity, so a
            // caller waiting for a result gets the default result.
            finish();
            overridePendingTransition(R.anim.push_button_in, R.anim.not_anim);
            return true;
        } else{
           return super.onKeyDown(keyCode, event);

        }
    }

}
