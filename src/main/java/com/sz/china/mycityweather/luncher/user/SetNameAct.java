/*
 * Lets the user type a nickname and returns it to the caller as the SET_USER_INFO_CONTENT extra
 * when the title bar's right button is tapped. The current nickname arrives under the same key and
 * is shown as hint text. An empty entry opens a reminder dialog instead of returning. A touch-down
 * outside the input can hide the soft keyboard.
 */
package com.sz.china.mycityweather.luncher.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.dialog.ReminderEmptyDialog;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.SoftInputUtils;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.widget.TitleBar;

import org.json.JSONObject;

public class SetNameAct extends BaseActivity{

    private LinearLayout setNameRoot;
    private EditText input_name;
    private FrameLayout mClear_name;
    private TitleBar titleBar;
    private String mUserContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise
        // requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_name);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
            setNameRoot.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        initData();
    }

    private void initData() {
        mUserContent = getIntent().getStringExtra("SET_USER_INFO_CONTENT");
        LogUtil.d(SetNameAct.class, "设置用户昵称页面" + mUserContent);
        // Shown only as a hint, so the field starts empty and confirming without typing opens the
        // empty-name dialog.
        input_name.setHint(mUserContent == null ? "" : mUserContent);
    }

    private void setUpTitleBar() {
        if (titleBar == null ) return;
        titleBar.setTitle("设置昵称");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightTxtVisible(View.VISIBLE);
        titleBar.setRightTxtResource("完成", 0xfffafafa);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                String userInputContent = input_name.getText().toString();
                // TextUtils.isEmpty checks only the length, so a name made of spaces passes.
                if (TextUtils.isEmpty(userInputContent)) {
                    ReminderEmptyDialog mDialog = new ReminderEmptyDialog(SetNameAct.this);
                    mDialog.setReminderContent("没有输入昵称，请重新填写");
                    // When the dialog closes, the cursor and soft keyboard come back so the user
                    // can type straight away.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            input_name.setCursorVisible(true);
                            SoftInputUtils.showSoftInput(SetNameAct.this);
                        }
                    });
                    // Showing a dialog over an activity that is finishing can fail, so the dialog
                    // is skipped in that case.
                    if(!SetNameAct.this.isFinishing()){
                        mDialog.show();
                    }
                }else {
                    Intent intent = new Intent(SetNameAct.this, AccountManageAct.class);
                    intent.putExtra("SET_USER_INFO_CONTENT", userInputContent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                }

            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    /**
     * Submits the nickname while a loading indicator is shown. A returnData.ret of 1 returns
     * nicename to the caller and closes the screen. Any other value, or a request error, shows a
     * failure toast, and any exception while parsing only hides the indicator.
     */
    private void toCommitUserInfo(String nicename,String birth,String otherInfo) {
        showLoading("");
        NewRequestManager requestManager = NewRequestManager.getInstance();
        requestManager.commitUserInfo(nicename, birth, otherInfo, new ResultCallback<String>() {
            @Override
            public void onError(int error_code, String error_msg) {
                ToastHelper.showInfo("昵称提交失败", false);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject resultData = jsonObject.getJSONObject("returnData");
                    int result = resultData.getInt("ret");
                    if (result == 1) {
                        Intent intent = new Intent(SetNameAct.this, AccountManageAct.class);
                        intent.putExtra("SET_USER_INFO_CONTENT", nicename);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    } else {
                        ToastHelper.showInfo("昵称提交失败", false);
                    }
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and closes without a result, so the caller gets
        // RESULT_CANCELED, using the shared exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        setNameRoot = (LinearLayout) findViewById(R.id.setName_root);
        input_name = (EditText) findViewById(R.id.input_name);
        mClear_name = (FrameLayout) findViewById(R.id.clear_name);
        // Clears only the typed text; the hint stays visible.
        mClear_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_name.setText("");
            }
        });
    }

    /**
     * Touch-downs get a keyboard check and then normal super dispatch. Other actions go straight
     * to the window's views and fall back to onTouchEvent when no view handles them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // SoftInputUtils decides from the focused view and the touch position whether to hide the
        // keyboard. The cursor is hidden along with it, and the empty-name dialog turns it back
        // on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isShouldHideInput(v, ev)) {
                SoftInputUtils.hideSoftInput(this, v);
                input_name.setCursorVisible(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
