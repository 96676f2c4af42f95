/*
 * Drives social login for WeChat and Sina Weibo. A tap starts BindUtil.bindLogin, which reports
 * back through the handler. The handler then calls toLogin, which asks NewRequestManager for a
 * server luid. If the server sends a message instead, a dialog lets the user confirm, which calls
 * toCancelLogout. Either path ends in login(), which reads the bind info saved in
 * SharedPreferenceUtils. It then either stores the user locally or registers the account through
 * the Retrofit API, calling getUid first when UserKeep holds no location and the
 * JurisdictionJudgeUtil check passes. Results are shared through SharedPreferenceUtils, UserKeep
 * and WeatherApplication.instance.uuid; closing sets RESULT_OK and sends the
 * "web_login_requset_action" broadcast.
 */
package com.sz.china.mycityweather.luncher.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.AesUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.JurisdictionJudgeUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.bean.TokenBean;
import com.sz.china.mycityweather.util.bean.UserInfo;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.weibo.AccountType;
import com.sz.china.mycityweather.weibo.BindUtil;
import com.sz.china.mycityweather.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private CustomImageView img_user_head;
    protected TitleBar titleBar;
    private RelativeLayout rl_user_bj;
    private RelativeLayout user_inf_content;
    private FrameLayout img_user_wb, img_user_wx;
    private int resourcesInt = 0;
    long tempTime = 0;
    /**
     * Last luid taken from a login or cancel-logout response; written by the network callbacks.
     */
    String luid;
    /**
     * Name and avatar URL that getUid saves when its request returns a non-zero code.
     */
    String name;
    String figureurl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks views up in it;
        // titleBar must also exist before setupTitleBar dereferences it.
        setContentView(R.layout.activity_login);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        setupTitleBar();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rl_user_bj = (RelativeLayout) findViewById(R.id.rl_login_bj);
        user_inf_content = (RelativeLayout) findViewById(R.id.login_inf_content);
        img_user_head = (CustomImageView) findViewById(R.id.img_login_head);
        img_user_wb = (FrameLayout) findViewById(R.id.img_login_wb);
        img_user_wx = (FrameLayout) findViewById(R.id.img_login_wx);
        img_user_wb.setOnClickListener(this);
        img_user_wx.setOnClickListener(this);


    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Weibo passes request code 2 and WeChat passes 1 to bindLogin; the handler below maps its
        // replies back to the same numbers. The connectivity check returns early, so no bind flow
        // starts offline.
        switch (v.getId()) {
            case R.id.img_login_wb:
                //调用新浪微博方法
                if (!NetUtil.isNetConnected()) {
                    ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
                    return;
                }
                BindUtil.bindLogin(this, AccountType.SINA_BLOG, true, handler, 2);
                StatistUtil.onEvent("ActionShareToWeixinFriends");

                break;
            case R.id.img_login_wx:
                //调用微信登陆方法
                if (!NetUtil.isNetConnected()) {
                    ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
                    return;
                }
                BindUtil.bindLogin(this, AccountType.WECHAT, true, handler, 1);
                StatistUtil.onEvent("ActionShareToWeixinFriends");
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 49 leads to toLogin(2), the Weibo path, and 786 leads to toLogin(1), the
            // WeChat path; any other message is ignored.
            switch (message.what) {
                case 49:
                    toLogin(2);//调用新浪微博方法
                    break;

                case 786:
                    toLogin(1);//调用微信登陆方法
                    break;
            }
        }
    };

    /**
     * 登录
     * @param type
     */
    private void toLogin(final int type) {
        //失败处理
        if (!NetUtil.isNetConnected()) {
            ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
            return;
        }
        // On a request error the activity closes with the exit animation. On a response,
        // returnData either carries a msg for the user or a luid to continue with.
        NewRequestManager.getInstance().login(type, new ResultCallback<String>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastHelper.showInfo(" 登录失败请重试1！", false);
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onResponse(String responseData) {
                try {
                    JSONObject object = new JSONObject(responseData);
                    // getJSONObject throws JSONException when returnData is absent, so that case
                    // ends in the catch toast.
                    JSONObject responseObject = object.getJSONObject("returnData");
                    // A non-empty msg means the server wants confirmation first; the dialog's
                    // confirm button retries through toCancelLogout with the same type.
                    if (!TextUtils.isEmpty(responseObject.optString("msg"))) {
                        tipDialog(responseObject.getString("msg"), type);
                    } else {
                        // A missing luid key makes getString throw, which ends in the catch below
                        // with the same toast.
                        if (responseObject == null || responseObject.getString("luid") == null || TextUtils.isEmpty(responseObject.optString("luid"))) {
                            ToastHelper.showInfo(" 登录失败请重试2！", false);
                            return;
                        }
                        luid = responseObject.optString("luid");
                        responseObject.optString("username");
                        responseObject.optString("figureurl");
                        // Type 1 (WeChat) becomes "0" and any other type becomes "1"; login() uses
                        // "0" to pick the WeChat name and avatar from the server reply.
                        login(type == 1 ? "0" : "1", luid);
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showInfo(" 登录失败请重试2！", false);
                }
            }
        });
    }

    /**
     * 取消
     * @param type
     */
    private void toCancelLogout(final int type) {
        //失败处理
        if (!NetUtil.isNetConnected()) {
            ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
            return;
        }
        // Mirrors toLogin's success path but skips the msg check, so a returned luid goes straight
        // to login(). Unlike toLogin, the error branches only toast and leave the activity open.
        NewRequestManager.getInstance().cancelLogout(type, new ResultCallback<String>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastHelper.showInfo(" 登录失败请重试3！", false);
            }

            @Override
            public void onResponse(String responseData) {
                try {
                    JSONObject object = new JSONObject(responseData);
                    JSONObject responseObject = object.getJSONObject("returnData");
                    if (responseObject == null || responseObject.getString("luid") == null || TextUtils.isEmpty(responseObject.optString("luid"))) {
                        ToastHelper.showInfo(" 登录失败请重试4！", false);
                        return;
                    }
                    luid = responseObject.optString("luid");
                    login(type == 1 ? "0" : "1", luid);
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showInfo(" 登录失败请重试5！", false);
                }
            }
        });
    }

    /**
     * Shows the server message. Only the confirm button continues the flow; cancel just dismisses,
     * and the activity stays open for another attempt.
     */
    public void tipDialog(String content, final int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示：");
        builder.setMessage(content);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toCancelLogout(state);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 登录后的纯UUID
     *
     * @param type
     */
    public void login(final String type, final String ouuid) {
        JSONObject object = null;
        try {
            // Bind info is the JSON stored by the bind step; if it cannot be parsed, login stops
            // with a toast and the activity stays open.
            object = new JSONObject(SharedPreferenceUtils.getBindInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showInfo(" 登录失败请重试！", false);
            return;
        }
        //获取头像
        final String icon = object.optString("icon");
        //获取昵称
        final String userName = object.optString("userName");


        // With no stored location and the check passing, getUid runs first. It saves a location
        // id, so its follow-up call to login() takes the else branch and sends the full account
        // request.
        if (TextUtils.isEmpty(UserKeep.readLocation(this))) {
            if (JurisdictionJudgeUtil.Judge(this)) {
                getUid(type, ouuid);
            } else {
                // Without the check, the account is kept only locally, from the social luid plus
                // the bind-info name and icon, and no server request is made.
                SharedPreferenceUtils.saveUserLuid(ouuid);
                SharedPreferenceUtils.saveUserName(userName);
                SharedPreferenceUtils.saveUserAvatarUrl(icon);
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        } else {
            // The token key is the JSON of a TokenBean with a timestamp in whole seconds,
            // encrypted by AesUtils. For example, 1234567 ms becomes 1234 s.
            TokenBean tokenBean = new TokenBean(
                    "YOUR_TOKEN_KEY",
                    System.currentTimeMillis() / 1000);
            String json1 = com.alibaba.fastjson.JSONObject.toJSONString(tokenBean);
            String tokenKey = AesUtils.encrypt(json1);
            // The same bind info is parsed again with fastjson, which also supplies userId, a
            // field the org.json read above does not take.
            com.alibaba.fastjson.JSONObject jsonObject2 = JSON.parseObject(SharedPreferenceUtils.getBindInfo());
            RetrofitClient002.getInstance().mBaseApiService.
                    login(DeviceInfo.deviceId, type, jsonObject2.getString("userName"), jsonObject2.getString("userId"), jsonObject2.getString("icon"),
                            ouuid, UserKeep.readLocation(this), tokenKey).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new NoDialogObserver<UserInfo>(this) {

                        @Override
                        public void onNext(UserInfo response) {
                            if (response.getCode() == 0) {
                                // On code 0, the returned id becomes the app-wide uuid and is
                                // saved both in preferences and as the UserKeep location, so later
                                // calls find a non-empty location.
                                WeatherApplication.instance.uuid = response.getData().getId();
                                SharedPreferenceUtils.saveUserUuid("" + response.getData().getId());
                                UserKeep.saveLocation(LoginActivity.this, response.getData().getId() + "");
                                SharedPreferenceUtils.saveUserLuid(ouuid);
                                // "0" is the WeChat type produced by toLogin, so the WeChat name
                                // and avatar are stored; otherwise the Weibo ones are.
                                if ("0".equals(type)) {
                                    SharedPreferenceUtils.saveUserName(response.getData().getWxName());
                                    SharedPreferenceUtils.saveUserAvatarUrl(response.getData().getWxFigureurl());
                                } else {
                                    SharedPreferenceUtils.saveUserName(response.getData().getWbName());
                                    SharedPreferenceUtils.saveUserAvatarUrl(response.getData().getWbFigureurl());
                                }

                                // Only this success path and the closing paths set RESULT_OK and
                                // send the broadcast; the fallback branches just finish.
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                sendBroadcast(new Intent("web_login_requset_action"));
                                finish();
                            } else {
                                // For a non-zero code, the same local-only profile as the
                                // offline-permission branch is stored, so the user still appears
                                // logged in on this device.
                                SharedPreferenceUtils.saveUserLuid(ouuid);
                                SharedPreferenceUtils.saveUserName(userName);
                                SharedPreferenceUtils.saveUserAvatarUrl(icon);
                                finish();
                                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base observer's own error handling runs first; then the local
                            // fallback profile is saved, as for a non-zero code.
                            super.onError(e);
                            Logger.e(e.toString());
                            SharedPreferenceUtils.saveUserLuid(ouuid);
                            SharedPreferenceUtils.saveUserName(userName);
                            SharedPreferenceUtils.saveUserAvatarUrl(icon);
                            finish();
                            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

                        }
                    });

        }

    }


    public void getUid(final String type, final String ouuid) {
        TokenBean tokenBean = new TokenBean(
                "YOUR_TOKEN_KEY",
                System.currentTimeMillis() / 1000);
        String json1 = com.alibaba.fastjson.JSONObject.toJSONString(tokenBean);
        String tokenKey = AesUtils.encrypt(json1);

        // Sends the login request with every account field empty, so only the device id, stored
        // location and token key reach the server; this obtains an id before the full login.
        RetrofitClient002.getInstance().mBaseApiService.login(DeviceInfo.deviceId, "", "", "", "", "", UserKeep.readLocation(this), tokenKey).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NoDialogObserver<UserInfo>(LoginActivity.this) {

                    @Override
                    public void onNext(UserInfo response) {
                        if (response.getCode() == 0) {
                            WeatherApplication.instance.uuid = response.getData().getId();
                            SharedPreferenceUtils.saveUserUuid("" + response.getData().getId());
                            UserKeep.saveLocation(LoginActivity.this, response.getData().getId() + "");

                            // Re-enters login() now that a location is stored, which sends the
                            // full account request.
                            login(type, ouuid);
                        } else {
                            if ("0".equals(type)) {
                                SharedPreferenceUtils.saveUserName(name);
                                SharedPreferenceUtils.saveUserAvatarUrl(figureurl);
                            } else {
                                SharedPreferenceUtils.saveUserName(name);
                                SharedPreferenceUtils.saveUserAvatarUrl(figureurl);
                            }

                            // On failure, all stored login state is cleared and the activity
                            // closes, so the flow leaves nothing half-registered.
                            toLoginOut();
                            finish();
                            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

                        }
                    }
                });

    }

    protected void setupTitleBar() {
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.mipmap.icon_login_delete);
        titleBar.setTitle("");
        // The left button behaves exactly like the back key in onKeyDown: it returns RESULT_OK,
        // broadcasts and closes with the exit animation.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                sendBroadcast(new Intent("web_login_requset_action"));
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }


    /**
     * Empties the bind info, luid, name and avatar, and clears UserKeep so its location reads
     * empty; it also sets RESULT_OK without finishing, leaving that to the caller.
     */
    private void toLoginOut() {
        SharedPreferenceUtils.saveBindInfo("");
        SharedPreferenceUtils.saveUserLuid("");
        SharedPreferenceUtils.saveUserName("");
        SharedPreferenceUtils.saveUserAvatarUrl("");
        setResult(RESULT_OK);

        UserKeep.clear(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a press, so holding the key does
        // not finish the activity repeatedly. Returning true keeps the default back handling from
        // also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            sendBroadcast(new Intent("web_login_requset_action"));
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
