/*
 * Lets the user pick a sex value (1 or 2) by tapping one of two rows, and hands the choice back to
 * the calling screen. onCreate binds the views, then initData reads the current value from the
 * "SET_USER_INFO_SEX" extra and shows the matching check image. onClick keeps user_sex and the two
 * images in step. The title bar's right button returns RESULT_OK with an intent carrying user_sex;
 * the left button and the back key just finish. toCommitUserInfo can send the value to the server
 * and, if the server accepts it, returns the same result.
 */
package com.sz.china.mycityweather.luncher.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.widget.TitleBar;

import org.json.JSONObject;

/**
 * 设置性别界面
 *
 */

public class SetSexAct extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout sexWoman;
    private RelativeLayout sexMan;
    private ImageView iv_man;
    private ImageView iv_woman;
    /**
     * Current selection: 0 means nothing chosen, 1 man, 2 woman; this is the value placed in the
     * returned intent.
     */
    private int user_sex;
    private FrameLayout setSexRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_sex);
        titleBar = TitleBar.initTitleBar(this);

        // Must run before the version check and initData, because both use views that initView
        // looks up; before it they are null.
        initView();
        if (Build.VERSION.SDK_INT >= 19) {
            setSexRoot.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        initData();
    }

    private void initData() {
        // A missing extra gives 0, which matches neither branch, so both check images keep their
        // layout-defined visibility.
        user_sex = getIntent().getIntExtra("SET_USER_INFO_SEX", 0);
        if (user_sex == 1) {//1是男    2是女
            iv_man.setVisibility(View.VISIBLE);
            iv_woman.setVisibility(View.GONE);
        } else if (user_sex == 2) {
            iv_man.setVisibility(View.GONE);
            iv_woman.setVisibility(View.VISIBLE);
        }
    }

    private void setUpTitleBar() {
        if (titleBar == null) return;
        titleBar.setTitle("设置性别");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightTxtVisible(View.VISIBLE);
        titleBar.setRightTxtResource("完成", 0xFFFAFAFA);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                //完成

                Intent intent = new Intent(SetSexAct.this, AccountManageAct.class);
                // Sends whatever user_sex holds, including 0 if nothing was passed in and nothing
                // was tapped.
                intent.putExtra("SET_USER_INFO_SEX", user_sex);
                setResult(RESULT_OK, intent);
                finish();

                // Called right after finish so the closing screen slides out with push_left_out.
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onLeftButtonClick() {
                // No setResult here, so the caller gets Android's default RESULT_CANCELED and
                // keeps its old value.
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    /**
     * Shows the loading indicator, sends sex, uid and token through NewRequestManager, and on
     * success finishes with the same result as the Done button.
     */
    private void toCommitUserInfo(String sex, String uid, String token) {
        showLoading("");
        NewRequestManager.getInstance().commitUserInfo(sex,uid,token, new ResultCallback<String>() {
            @Override
            public void onError(int taskId, String errorMsg) {
                ToastHelper.showInfo("性别提交失败",false);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Expects a body shaped like {"returnData":{"ret":1}}; a missing key or bad
                    // JSON throws and ends up in the catch below.
                    JSONObject returnData = new JSONObject(response).getJSONObject("returnData");
                    int ret = returnData.getInt("ret");
                    // ret 1 means accepted; any other ret shows a toast and the screen stays open.
                    if (ret == 1){
                        Intent intent = new Intent(SetSexAct.this, AccountManageAct.class);
                        intent.putExtra("SET_USER_INFO_SEX", user_sex);
                        setResult(RESULT_OK, intent);
                        finish();

                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    }else {
                        ToastHelper.showInfo("生日提交失败",false);
                    }
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, so holding the key closes the screen
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        setSexRoot = (FrameLayout) findViewById(R.id.setSex_root);
        sexMan = (RelativeLayout) findViewById(R.id.sex_man);
        sexWoman = (RelativeLayout) findViewById(R.id.sex_woman);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        sexMan.setOnClickListener(this);
        sexWoman.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_man:
                // The images change only when the selection actually changes; the assignment below
                // runs either way.
                if (user_sex != 1) {
                    iv_man.setVisibility(View.VISIBLE);
                    iv_woman.setVisibility(View.GONE);
                }
                user_sex = 1;
                break;
            case R.id.sex_woman:
                if (user_sex != 2) {
                    iv_man.setVisibility(View.GONE);
                    iv_woman.setVisibility(View.VISIBLE);
                }
                user_sex = 2;
                break;
        }
    }
}
