/*
 * Chooses the first screen at start-up. With no saved version in SharedPreferenceUtils it opens
 * PrivacyPolicyActivity, otherwise WelcomeActivity, and it finishes itself in both cases so it is
 * not left on the back stack.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

public class NewWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_welcome);
        //先判断保存的版本号是不是空的
        if(TextUtils.isEmpty(SharedPreferenceUtils.getVersion())){//等于空的，显示隐私政策
            Intent intent = new Intent(NewWelcomeActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
            finish();
        }else {//不等于空，直接启动应用
            intentActivityFinish(WelcomeActivity.class);
            finish();
        }
    }

}
