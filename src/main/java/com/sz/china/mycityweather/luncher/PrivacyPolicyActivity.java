/*
 * Shows the privacy-consent screen: onCreate fills the title and intro lines with the app_name
 * string and setSpannableText builds the policy paragraph. In that paragraph the 《…》 title is a
 * tappable link that opens the policy page in CommonWebviewActivity. The continue button hands off
 * to InformActivity through intentActivityFinish, and skip finishes this screen.
 */
package com.sz.china.mycityweather.luncher;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * 隐私政策
 *
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    private TextView app_text_1, app_text_title;
    private TextView app_text_2;
    private Button agp_but_continue, agp_but_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        app_text_2 = (TextView) findViewById(R.id.app_text_2);
        agp_but_continue = (Button) findViewById(R.id.agp_but_continue);
        agp_but_skip = (Button) findViewById(R.id.agp_but_skip);
        app_text_title = (TextView) findViewById(R.id.app_text_title);
        app_text_1 = (TextView) findViewById(R.id.app_text_1);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        agp_but_continue.setOnClickListener(this);
        agp_but_skip.setOnClickListener(this);
        // The paragraph is built after its TextView has been looked up, because setSpannableText
        // writes straight into app_text_2.
        setSpannableText();
        app_text_title.setText("欢迎使用" + getString(R.string.app_name));
        app_text_1.setText("        为了给您提供更优质的天气服务，" + getString(R.string.app_name) + "将会使用您的个人信息。");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agp_but_continue:
                intentActivityFinish(InformActivity.class);
                break;
            case R.id.agp_but_skip:
                // Skipping only closes this screen and opens nothing else.
                finish();
                break;
        }
    }

    /**
     * The span runs from the first 《 up to and including the last 》. For example, if 《 sits at
     * index 60 and 》 at 75, the span covers [60, 76), because the end index is exclusive.
     */
    public void setSpannableText() {
        // The link spans the 《…》 title, found in text, so it follows app_name's length.
        String text = "       我们非常重视您的个人信息和隐私保护内容。为了更好地保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解并同意《"+getString(R.string.app_name)+"用户隐私权政策》各条款。若选择不同意，将无法使用我们的产品与服务。";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StringBuffer sb = new StringBuffer();
                // The address is URL_YSZC with DeviceInfo.type appended as the type query
                // parameter, for example URL_YSZC + "?type=" + DeviceInfo.type.
                sb.append(Configer.URL_YSZC).append("?type=").append(DeviceInfo.type);
                Log.e("url", sb.toString());
                CommonWebviewActivity.launch(PrivacyPolicyActivity.this, sb.toString(), "隐私政策", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                // The transition is set after the launch, so it applies to the web page that
                // slides in.
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first; the colour and underline are then
                // overridden on top of it.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29A2F6"));
                ds.setUnderlineText(false);      //去掉下划线
            }
        }, text.indexOf("《"), text.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link does nothing.
        app_text_2.setMovementMethod(LinkMovementMethod.getInstance());
        app_text_2.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        app_text_2.setText(ss);
    }
}
