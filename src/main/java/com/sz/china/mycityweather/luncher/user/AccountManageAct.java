/*
 * Shows the signed-in user's profile (nickname, gender, birthday, avatar) and their WeChat/Weibo
 * binding state, lets each field be edited, and signs the user out. onCreate binds the views,
 * wires the clicks and the title bar, then calls setLoginInfoUi. setLoginInfoUi reads the stored
 * luid and bind info from SharedPreferences and, when a luid exists, fetches the profile and fills
 * both the labels and the mUserName/mBirth/mGender/mIcon cache. An edit opens a child activity,
 * and onActivityResult sends the new value together with the two other cached fields to
 * toCommitUserInfo, whose reply overwrites that cache. Binding goes through BindUtil with the
 * handler field, whose messages lead to toLogin or setLoginInfoUi; signing out clears the stored
 * login keys and sets RESULT_OK.
 */
package com.sz.china.mycityweather.luncher.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.bean.UserInfoBean;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.netdata.GsonUtil;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.UserDefineScrollView;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.threading.Base64Utils;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.weibo.AccountType;
import com.sz.china.mycityweather.weibo.BindUtil;
import com.sz.china.mycityweather.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single click listener serves every row; onClick tells the rows apart by view id.
 */
public class AccountManageAct extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    /**
     * ui
     */
    private RelativeLayout account_rt;
    private UserDefineScrollView scrollContentView;
    private LinearLayout relativeLayout6;
    private RelativeLayout rlUserAvatar;
    private CustomImageView ivUserAvatar;
    private RelativeLayout rlUserNiceName;
    private TextView tvUserNiceName;
    private RelativeLayout rlUserSex;
    private TextView tvUserSex;
    private RelativeLayout rlUserBirDay;
    private TextView tvUserBirDay;
    private RelativeLayout rlUserWx;
    private TextView tvUserWx;
    private RelativeLayout rlUserWb;
    private TextView tvUserWb;

    private TextView tvUserWxIcom;
    private TextView tvUserWbIcom;

    private TextView tvQuitLogin;

    private TextView logout;
    /**
     * data
     */
    private static final int REQUEST_CODE_NAME = 0X10;
    private static final int REQUEST_CODE_SEX = 0X11;
    private static final int REQUEST_CODE_BIRTHDAY = 0X12;
    private static final int REQUEST_CODE_AVATAR = 0X13;
    /**
     * Cache of the profile as last loaded or committed, with the nickname held decoded from
     * Base64. Each commit sends all three of name, birth and gender, so the two fields not being
     * edited come from here and are null until the profile has loaded.
     */
    private String mUserName;
    private String mGender;
    private String mBirth;
    private String mIcon;
    /**
     * Set by setLoginInfoUi from whether a luid is stored; both sign-out paths do nothing locally
     * while it is false.
     */
    private boolean isLogin;
    /**
     * Message what values read by the handler below; 17 re-runs setLoginInfoUi and 49 starts a
     * Weibo login.
     */
    private final int INFO_EXIST_UPDATE_UI = 17;//用户信息更新
    private final int INFO_EXIST_UPDATE_IMG = 49;//用户头像更新

    /**
     * Stays null until a getUserInfo reply parses, and toLogoutUserInfo returns early while it is
     * null.
     */
    private UserInfoBean mUserInfoBean;
    private final int INFO_UNBIND = 50;//解绑

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_manage);
        titleBar = TitleBar.initTitleBar( this);
        // initView must run before setEvent and setLoginInfoUi, because both dereference the view
        // fields it assigns.
        initView();
        setEvent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            account_rt.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        setLoginInfoUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // Branches on the clicked view's id; ids that match no row are ignored.
        int i = view.getId();
        if (i == R.id.rlUserAvatar) {
            toSetAvatar();
        } else if (i == R.id.rlUserNiceName) {
            //设置昵称
            toSetName(mUserName);

        } else if (i == R.id.rlUserSex) {
            //设置性别
            toSetSex();
        } else if (i == R.id.rlUserBirDay) {
            //设置生日
            toSetBirthDay();
        } else if (i == R.id.rlUserWx) {
            // 微信登录授权
            if (!NetUtil.isNetConnected()) {
                ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
                return;
            }
            // Each binding row checks the network first and then hands BindUtil this activity's
            // handler, with 1 for the WeChat row and 2 for the Weibo row.
            BindUtil.bindLogin(this, AccountType.WECHAT, true, handler, 1);

            StatistUtil.onEvent("ActionShareToWeixinFriends");
        } else if (i == R.id.rlUserWb) {
            // 微博登录授权
            if (!NetUtil.isNetConnected()) {
                ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
                return;
            }
            BindUtil.bindLogin(this, AccountType.SINA_BLOG, true, handler, 2);

            StatistUtil.onEvent("ActionShareToWeixinFriends");
        } else if (i == R.id.tvQuitLogin) {
            // With no stored luid this button does nothing and the screen stays open.
            if (isLogin) {
                // toLoginOut sets RESULT_OK before finish, so the calling screen receives that
                // result.
                toLoginOut();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        } else if (i == R.id.logout) {
            toLogoutUserInfo();
        }
    }


    /**
     * 退出账号
     */
    private void toLogoutUserInfo() {
        // 用户信息尚未加载
        if (mUserInfoBean == null) {
            return;
        }
        // Reloads name, birth and gender from the loaded bean, which replaces any edits committed
        // since the load, then sends the name Base64-encoded again.
        mUserName = Base64Utils.getFromBase64(mUserInfoBean.getUsername());
        mBirth = mUserInfoBean.getBirth();
        mGender = mUserInfoBean.getGender();
        showLoading("");
        NewRequestManager.getInstance().logoutUserInfo(Base64Utils.getBase64(mUserName), mBirth, mGender, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any non-empty "info" string counts as success; an empty one leaves the user
                    // signed in and the screen open.
                    String msg = new JSONObject(response).optString("info");
                    if (!TextUtils.isEmpty(msg))
                        if (isLogin) {
                            toLoginOut();
                            finish();
                            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                        }
                    // The loading dialog is dismissed on every path, including a reply that does
                    // not parse and a request error.
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
            }
        });
    }


    /**
     *退出用户登录
     */
    private void toLoginOut() {
        // Empty strings mark the signed-out state; setLoginInfoUi treats an empty luid as not
        // logged in.
        SharedPreferenceUtils.saveBindInfo("");
        SharedPreferenceUtils.saveUserLuid("");
        SharedPreferenceUtils.saveUserName("");
        SharedPreferenceUtils.saveUserAvatarUrl("");
        setResult(Activity.RESULT_OK);
        UserKeep.clear(this);
    }

    /**
     * 设置头像
     */
    private void toSetAvatar() {
        // Passes the cached avatar URL, which is null until the profile has loaded.
        Intent code = new Intent(this, ShowSetAvatarAct.class);
        code.putExtra("SET_USER_INFO_AVATAR", mIcon);
        startActivityForResult(code, REQUEST_CODE_AVATAR);
        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
    }

    /**
     * 设置生日
     */
    private void toSetBirthDay() {
        Intent code = new Intent(this, SetBirthdayActivity.class);
        code.putExtra("SET_USER_INFO_BIRTHDAY", mBirth);
        startActivityForResult(code, REQUEST_CODE_BIRTHDAY);
        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
    }

    /**
     * 设置性别
     */
    private void toSetSex() {
        Intent code = new Intent(this, SetSexAct.class);
        // Gender text maps to a code: empty or "男" gives 1 and "女" gives 2. Any other stored text
        // sends no extra, and the child screen then reads whatever default it uses.
        if (TextUtils.isEmpty(mGender)) {
            code.putExtra("SET_USER_INFO_SEX", 1);
        } else if (mGender.equals("男")) {
            code.putExtra("SET_USER_INFO_SEX", 1);
        } else if (mGender.equals("女")) {
            code.putExtra("SET_USER_INFO_SEX", 2);
        }
        startActivityForResult(code, REQUEST_CODE_SEX);
        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
    }

    /**
     * 设置昵称
     *
     * @param userName
     */
    private void toSetName(String userName) {
        Intent code = new Intent(this, SetNameAct.class);
        // Null becomes "", so the name screen always receives a non-null string.
        if (userName == null) {
            code.putExtra("SET_USER_INFO_CONTENT", "");
        } else {
            code.putExtra("SET_USER_INFO_CONTENT", userName);
        }
        startActivityForResult(code, REQUEST_CODE_NAME);
        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, so nothing is committed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NAME:
                    String userName = data.getStringExtra("SET_USER_INFO_CONTENT");
                    // Type 1 picks the nickname failure toast; birth and gender are resent
                    // unchanged from the cache.
                    toCommitUserInfo(1, userName, mBirth, mGender);
                    break;

                case REQUEST_CODE_SEX:
                    // A missing extra reads as 0, which matches neither branch, so nothing is
                    // committed.
                    int sex = data.getIntExtra("SET_USER_INFO_SEX", 0);
                    if (sex == 1) {
                        toCommitUserInfo(3, mUserName, mBirth, "男");

                    } else if (sex == 2) {
                        toCommitUserInfo(3, mUserName, mBirth, "女");

                    }
                    break;

                case REQUEST_CODE_BIRTHDAY:
                    String mDay = data.getStringExtra("SET_USER_INFO_BIRTHDAY");
                    // An empty or missing birthday skips the commit.
                    if (mDay == null || TextUtils.isEmpty(mDay)) {

                        break;
                    } else {
                        toCommitUserInfo(2, mUserName, mDay, mGender);
                    }

                    break;
            }
        }
    }

    /**
     * 用户信息提交
     *
     * @param type     1=昵称，2=生日，3==性别
     * @param userName
     * @param mDay
     * @param gender
     */
    private void toCommitUserInfo(final int type, String userName, String mDay, String gender) {
        showLoading("");
        // Only the nickname is Base64-encoded before sending; birthday and gender go as plain
        // text.
        NewRequestManager.getInstance().commitUserInfo(Base64Utils.getBase64(userName), mDay, gender, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject returnData = jsonObject.getJSONObject("returnData");
                    // ret 1 means saved: the server's values replace the cache and the labels. For
                    // example, choosing code 2 sends "女", and the returned gender "女" is shown.
                    // The stored username is the raw, still-encoded string, while the label shows
                    // the decoded one.
                    int ret = returnData.getInt("ret");
                    if (ret == 1) {
                        // 成功
                        mUserName = Base64Utils.getFromBase64(returnData.optString("username"));
                        mBirth = returnData.optString("birth");
                        mGender = returnData.optString("gender");
                        tvUserNiceName.setText(mUserName);
                        tvUserSex.setText(mGender);
                        tvUserBirDay.setText(mBirth);
                        SharedPreferenceUtils.saveUserName(returnData.optString("username"));

                    } else {
                        // 失败
                        if (type == 1) {
                            ToastHelper.showInfo("昵称提交失败", false);

                        } else if (type == 2) {
                            ToastHelper.showInfo("生日提交失败", false);

                        } else if (type == 3) {
                            ToastHelper.showInfo("性别提交失败", false);

                        }
                    }
                    dismissLoading();
                } catch (Exception e) {
                    // A reply that fails to parse shows no toast; the dialog is just dismissed.
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (type == 1) {
                    ToastHelper.showInfo("昵称提交失败", false);

                } else if (type == 2) {
                    ToastHelper.showInfo("生日提交失败", false);

                } else if (type == 3) {
                    ToastHelper.showInfo("性别提交失败", false);

                }
                dismissLoading();

            }
        });
    }


    /**
     * 初始化用户信息状态
     */
    private void setLoginInfoUi() {
        // A non-empty stored luid is the only test for "logged in".
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
            // 拿到绑定信息 判断绑定
            String data = SharedPreferenceUtils.getBindInfo();
            try {
                // Stored bind info is JSON. If it fails to parse (for instance an empty string
                // after sign-out), the binding labels keep their previous text, but the login flag
                // and profile fetch below still run.
                JSONObject bindInfo = new JSONObject(data);
                String snsType = bindInfo.optString("snsType");
                // optString returns "" for a missing snsType, which falls to the "neither bound"
                // branch.
                if (snsType.equals("WECHAT")) {
                    // 绑定微信 ，解绑微博
                    tvUserWx.setText("已绑定");
                    tvUserWx.setTextColor(getResources().getColor(R.color.set_bind_black));
                    tvUserWb.setText("绑定");
                    tvUserWb.setTextColor(getResources().getColor(R.color.set_bind_blue));

                } else if (snsType.equals("SINA_BLOG")) {
                    // 绑定微博 ，解绑微信
                    tvUserWb.setText("已绑定");
                    tvUserWb.setTextColor(getResources().getColor(R.color.set_bind_black));
                    tvUserWx.setText("绑定");
                    tvUserWx.setTextColor(getResources().getColor(R.color.set_bind_blue));
                } else {
                    // 都未绑定
                    tvUserWx.setText("绑定");
                    tvUserWx.setTextColor(getResources().getColor(R.color.set_bind_blue));
                    tvUserWb.setText("绑定");
                    tvUserWb.setTextColor(getResources().getColor(R.color.set_bind_blue));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 已经登录
            isLogin = true;
            // 获取用户信息
            NewRequestManager.getInstance().getUserInfo(new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject throws when returnData is absent; the catch below swallows
                        // it and the fields keep their current text.
                        JSONObject returnData = jsonObject.getJSONObject("returnData");
                        if (returnData == null || TextUtils.isEmpty(returnData.toString())) return;
                        mUserInfoBean = GsonUtil.parseJsonToBean(returnData.toString(), UserInfoBean.class);
                        if (mUserInfoBean != null) {
                            // The nickname arrives Base64-encoded and is decoded for display; null
                            // fields are shown as "".
                            mUserName = Base64Utils.getFromBase64(mUserInfoBean.getUsername());
                            mBirth = mUserInfoBean.getBirth();
                            mGender = mUserInfoBean.getGender();
                            tvUserNiceName.setText(mUserName == null ? "" : mUserName);
                            tvUserSex.setText(mGender == null ? "" : mGender);
                            tvUserBirDay.setText(mBirth == null ? "" : mBirth);
                            // The avatar URL is cached in mIcon for the avatar screen and loaded
                            // into the image view as a bitmap.
                            String figureurl = mIcon = mUserInfoBean.getFigureurl();
                            GlideUtils.loadToBitmap(AccountManageAct.this, figureurl, new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A null bitmap falls back to the bundled default head image.
                                    if (resource == null) {
                                        ivUserAvatar.setBitmap(BitmapFactory.decodeResource(AccountManageAct.this.getResources(), R.mipmap.city_default_head));
                                    } else {
                                        ivUserAvatar.setBitmap(resource);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(int code, String msg) {

                }
            });
        } else {
            // Signed out: default avatar, every profile label blank, and both binding rows
            // offering "绑定".
            isLogin = false;
            // 未登录
            ivUserAvatar.setBitmap(BitmapFactory.decodeResource(AccountManageAct.this.getResources(), R.mipmap.city_default_head));
            tvUserNiceName.setText("");
            tvUserWx.setText("绑定");
            tvUserWx.setTextColor(getResources().getColor(R.color.set_bind_blue));
            tvUserWb.setText("绑定");
            tvUserWb.setTextColor(getResources().getColor(R.color.set_bind_blue));
            tvUserSex.setText("");
            tvUserNiceName.setText("");
            tvUserBirDay.setText("");
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on the main thread and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INFO_EXIST_UPDATE_UI:
                    // 用户信息更新 ui展示
                    setLoginInfoUi();
                    break;
                case INFO_EXIST_UPDATE_IMG:
                    // 49 starts a Weibo login and 786 a WeChat login, using the same 1/2 type
                    // codes that toLogin takes.
                    int type = 2;// 绑定微博
                    toLogin(type);

                    break;
                case 786:
                    int t = 1;// 绑定微信
                    toLogin(t);
                    break;
            }
        }
    };

    /**
     * 登录并获取用户信息
     *
     * @param type =1 微信 2=微博
     */
    private void toLogin(final int type) {
        // Network is checked again here, because this path is reached from handler messages and
        // not only from the row clicks.
        if (!NetUtil.isNetConnected()) {
            ToastHelper.showInfo("没有网络请检查网络后，重试！", false);
            return;
        }
        NewRequestManager.getInstance().login(type, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject returnData = jsonObject.getJSONObject("returnData");
                    // A returnData without luid gives an empty luid, so the failure toast shows
                    // in that case.
                    if (returnData == null || returnData.optString("luid") == null || TextUtils.isEmpty(returnData.optString("luid"))) {

                        ToastHelper.showInfo(" 授权失败请重试！", false);
                        return;
                    }
                    // luid, username and avatar URL are saved. setLoginInfoUi then finds the luid
                    // and fetches the full profile, which refreshes every field.
                    String luid = returnData.optString("luid");
                    String username = returnData.optString("username");// 用户昵称
                    String figureurl = returnData.optString("figureurl");// 头像
                    SharedPreferenceUtils.saveUserLuid(luid);
                    SharedPreferenceUtils.saveUserName(username);
                    SharedPreferenceUtils.saveUserAvatarUrl(figureurl);

                    Intent data = new Intent();
                    // Only sets the result without finishing; the caller sees RESULT_OK when this
                    // screen later closes.
                    setResult(Activity.RESULT_OK, data);
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                   setLoginInfoUi();
                } catch (JSONException e) {
                    // Only JSON errors are caught here; no toast appears for a malformed reply.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int code, String msg) {
                // Any request error shows the retry toast and leaves the stored login unchanged.
                ToastHelper.showInfo("授权失败请重试", false);
            }

        });
    }

    private void setBindText(String snsType) {

    }

    /**
     * 事件注册
     */
    private void setEvent() {
        // All eight clickable views share onClick; the avatar, name, sex and birthday rows open
        // editors even when signed out.
        rlUserAvatar.setOnClickListener(this);
        rlUserNiceName.setOnClickListener(this);
        rlUserBirDay.setOnClickListener(this);
        rlUserSex.setOnClickListener(this);
        rlUserWx.setOnClickListener(this);
        rlUserWb.setOnClickListener(this);
        tvQuitLogin.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    /**
     * ui初始化
     */
    private void initView() {
        account_rt = (RelativeLayout) findViewById(R.id.account_rt);
        scrollContentView = (UserDefineScrollView) findViewById(R.id.scroll_content_view);
        relativeLayout6 = (LinearLayout) findViewById(R.id.relativeLayout6);
        rlUserAvatar = (RelativeLayout) findViewById(R.id.rlUserAvatar);
        ivUserAvatar = (CustomImageView) findViewById(R.id.ivUserAvatar);
        rlUserNiceName = (RelativeLayout) findViewById(R.id.rlUserNiceName);
        tvUserNiceName = (TextView) findViewById(R.id.tvUserNiceName);
        rlUserSex = (RelativeLayout) findViewById(R.id.rlUserSex);
        tvUserSex = (TextView) findViewById(R.id.tvUserSex);
        rlUserBirDay = (RelativeLayout) findViewById(R.id.rlUserBirDay);
        tvUserBirDay = (TextView) findViewById(R.id.tvUserBirDay);
        rlUserWx = (RelativeLayout) findViewById(R.id.rlUserWx);
        tvUserWx = (TextView) findViewById(R.id.tvUserWx);
        rlUserWb = (RelativeLayout) findViewById(R.id.rlUserWb);
        tvUserWb = (TextView) findViewById(R.id.tvUserWb);

        tvUserWxIcom = (TextView) findViewById(R.id.tvUserWxIcom);
        tvUserWbIcom = (TextView) findViewById(R.id.tvUserWbIcom);

        tvQuitLogin = (TextView) findViewById(R.id.tvQuitLogin);
        logout = (TextView) findViewById(R.id.logout);

        Drawable c = getResources().getDrawable(R.mipmap.icon_set_wx);
        // setCompoundDrawables draws nothing unless bounds are set first; both icons are sized to
        // a 33dp square.
        c.setBounds(0, 0, PxUtil.dip2px(33), PxUtil.dip2px(33));
        tvUserWxIcom.setCompoundDrawables(c, null, null, null);

        Drawable c1 = getResources().getDrawable(R.mipmap.icon_set_wb);
        c1.setBounds(0, 0, PxUtil.dip2px(33), PxUtil.dip2px(33));
        tvUserWbIcom.setCompoundDrawables(c1, null, null, null);
    }

    private void setUpTitleBar() {
        // Returns early when there is no title bar, which leaves the screen without its title and
        // back button.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle("账号管理");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Behaves the same as the hardware back key handled in onKeyDown.
                AccountManageAct.this.finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so holding the key does not trigger finish again; the event
        // is consumed and the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AccountManageAct.this.finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
