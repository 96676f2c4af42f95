/*
 * Shows the user-experience improvement plan notice as two paragraphs. Each paragraph contains a
 * blue, non-underlined link that opens CommonWebviewActivity with the plan details or the privacy
 * policy. Either button stores "1" through InformKeep and moves on to WelcomeActivity.
 */
package com.sz.china.mycityweather.luncher;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.keeprt.InformKeep;

/**
 * 用户体验改进计划告知书
 */
public class InformActivity extends BaseActivity implements View.OnClickListener {

    private Button ai_but_continue;
    private Button ai_but_skip;
    private TextView ai_text_title;
    private TextView ai_text_1;
    private TextView ai_text_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        ai_but_continue = (Button) findViewById(R.id.ai_but_continue);
        ai_but_skip = (Button) findViewById(R.id.ai_but_skip);
        ai_text_title = (TextView) findViewById(R.id.ai_text_title);
        ai_text_1 = (TextView) findViewById(R.id.ai_text_1);
        ai_text_2 = (TextView) findViewById(R.id.ai_text_2);

        ai_but_continue.setOnClickListener(this);
        ai_but_skip.setOnClickListener(this);

        ai_text_title.setText("用户体验改进计划告知书");

        inform();
        privacyPolicy();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and the view id is not checked, so continue and skip
        // store the same value.
        InformKeep.saveLocation(this,"1");
        intentActivityFinish(WelcomeActivity.class);
    }

    public void inform() {

        String textString="       为了完善产品，避免缺陷，改善产品的用户体验，给您提供更优质的气象信息服务，我们邀请您参加“用户体验改进计划”，" +
                "您可通过点击本页面下方的按钮来确定参加或不参加该计划（仅针对于此项计划，不影响用户正常使用app和用户协议的生效）。" +
                "点击阅读《用户体验改进计划》详细说明。";
        SpannableString spannableString = new SpannableString(textString);

        // The first link opens a fixed plan-details URL in CommonWebviewActivity.
        ClickableSpan what = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://app.weather.example/phone/api/ceipnotice.do?type=1";
                CommonWebviewActivity.launch(InformActivity.this, url,"用户体验改进计划", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                // The transition is overridden after the launch so that it applies to the activity
                // just started.
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29A2F6"));//设置字体颜色
                ds.setUnderlineText(false);//设置是否需要下划线
            }
        };
        // These are fixed character offsets into textString. Editing the text means recomputing
        // them, and an end past the text length makes setSpan throw.
        spannableString.setSpan(what, 124, 134, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, ClickableSpan taps are not delivered.
        ai_text_1.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a pressed link from showing a coloured background.
        ai_text_1.setHighlightColor(android.graphics.Color.TRANSPARENT); //设置点击后的颜色为透明
        ai_text_1.setText(spannableString);

    }

    public void privacyPolicy() {
        String textString="       我们承诺，我们严格遵守国家有关的法律法规保护您的个人隐私，有关隐私保护的规定，具体请阅读《"+getString(R.string.app_name)+"用户隐私权政策》。";
        SpannableString spannableString = new SpannableString(textString);

        ClickableSpan what = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StringBuffer url = new StringBuffer();
                // The policy URL is Configer.URL_YSZC followed by a type query parameter taken
                // from DeviceInfo.type.
                url.append(Configer.URL_YSZC).append("?type=").append(DeviceInfo.type);
                Log.e("url",url.toString());
                CommonWebviewActivity.launch(InformActivity.this, url.toString(),"隐私政策", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29A2F6"));//设置字体颜色
                ds.setUnderlineText(false);//设置是否需要下划线
            }
        };
        // Offsets are taken from the 《 and 》 marks in textString, so the link follows app_name's length.
        spannableString.setSpan(what, textString.indexOf("《"), textString.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ai_text_2.setMovementMethod(LinkMovementMethod.getInstance());
        ai_text_2.setHighlightColor(android.graphics.Color.TRANSPARENT); //设置点击后的颜色为透明
        ai_text_2.setText(spannableString);

    }

}
