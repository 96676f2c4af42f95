/*
 * Shows a notice screen with two rows, one for weather notices and one for personal notes, each
 * with content text, a time and an unread-count badge. onCreate inflates the layout, binds the
 * views in initView and sets up the title bar. onResume then asks NewRequestManager for the app
 * message data each time the screen comes to the front, and the callback parses the JSON into
 * AppMsgBean and fills both rows. Tapping a row opens CommWebActivity on a fixed web page. The
 * title-bar back button and the hardware back key both finish the screen with the same slide-out
 * animation.
 */
package com.sz.china.mycityweather.luncher.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.model.bean.AppMsgBean;
import com.sz.china.mycityweather.netdata.GsonUtil;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.DateUtil;
import com.sz.china.mycityweather.util.threading.Base64Utils;
import com.sz.china.mycityweather.widget.TitleBar;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * msgAct and msgMy are the clickable row containers; onClick tells them apart by their view
     * ids to pick the page to open.
     */
    private RelativeLayout msgAct;
    private RelativeLayout msgMy;
    private TextView msgActTime,msgActNum,msgActTitle;
    private TextView msgMyTime,msgMyNum,msgMyTitle;
    private ImageView msgActIcon;
    private ImageView msgMyIcon;
    private TitleBar titleBar;
    private TextView msgActContent;
    private TextView msgMyContent;
    /**
     * msg_all holds both rows and no_msg_text is the empty-state label; the fill methods always
     * switch the two together, so only one of them is visible.
     */
    private LinearLayout msg_all;
    private TextView no_msg_text;
    /**
     * Root layout, used only to turn on setFitsSystemWindows on KitKat and above.
     */
    private LinearLayout mMsg_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        titleBar = TitleBar.initTitleBar(this);
        // initView must run before the KitKat branch below, because it is what assigns mMsg_root;
        // swapping the order would dereference a null field.
        initView();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            mMsg_root.setFitsSystemWindows(true);
        }
        setUpTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not once in onCreate, lets the unread badges update after the
        // user comes back from a page opened in onClick.
        initMsgAgain();
    }

    private void initMsgAgain() {
        NewRequestManager.getInstance().getAppMsg(new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A null response, a failed parse or a missing returnData all return early and
                // leave the views as they were; nothing is cleared.
                if (response==null){
                    return;
                }
                AppMsgBean msgBean = GsonUtil.parseJsonToBean(response , AppMsgBean.class);
                if (msgBean ==null || msgBean.getReturnData()==null){
                    return;
                }
                AppMsgBean.ReturnDataBean msg = msgBean.getReturnData();
                AppMsgBean.ReturnDataBean.MynoteBean mynote = msg.getMynote();
                AppMsgBean.ReturnDataBean.WeathernoteBean weathernote = msg.getWeathernote();
                // The cast narrows the bean's counts to int; only a value above zero shows a
                // badge.
                int unreadmynotenum = (int) msg.getUnreadmynotenum();
                int unreadweathernotenum = (int) msg.getUnreadweathernotenum();
                // With neither note present this returns before any visibility change, so the
                // layout's initial state stays on screen.
                if (mynote == null && weathernote ==null){
                    return;
                }
                msg_all.setVisibility(View.VISIBLE);
                no_msg_text.setVisibility(View.GONE);
                String no_info = "暂无消息";
                if (weathernote!=null){
                    // TextUtils.isEmpty treats null as empty, so both checks send a missing or
                    // blank name to the "暂无消息" placeholder; the time goes through
                    // DateUtil.getSringToString, and a null time shows as "".
                    msgActContent.setText((weathernote.getWnname()==null||TextUtils.isEmpty(weathernote.getWnname()))?no_info:weathernote.getWnname());
                    msgActTime.setText(weathernote.getWntime()==null?"":DateUtil.getSringToString(weathernote.getWntime()));
                    // Example: a count of 3 shows the badge with "3"; 0 hides the badge and clears
                    // its text.
                    if (unreadweathernotenum>0){
                        msgActNum.setVisibility(View.VISIBLE);
                        msgActNum.setText(""+unreadweathernotenum);
                    }else{
                        msgActNum.setVisibility(View.GONE);
                        msgActNum.setText("");
                    }
                }else{
                    msgActContent.setText("暂无消息");
                    msgActTime.setText("");
                    msgActNum.setText("");
                }
                if (mynote!=null){
                    String type = mynote.getType();
                    // The type field decides how ncontent is shown: null or empty shows it raw,
                    // "1" or "2" takes the branch below, and any other value also shows it raw.
                    if (type==null||TextUtils.isEmpty(type)){
                        msgMyContent.setText((mynote.getNcontent()==null||TextUtils.isEmpty(mynote.getNcontent()))?no_info:mynote.getNcontent());
                    }else{
                        // types 1 and 2 carry Base64-encoded content
                        if (type.equals("1") || type.equals("2")){
                            msgMyContent.setText((mynote.getNcontent()==null||TextUtils.isEmpty(mynote.getNcontent()))?no_info:Base64Utils.getFromBase64(mynote.getNcontent()));
                        }else{
                            msgMyContent.setText((mynote.getNcontent()==null||TextUtils.isEmpty(mynote.getNcontent()))?no_info:mynote.getNcontent());
                        }
                    }
                    // The personal-note time is formatted in the same way as the weather-note
                    // time; null gives an empty label.
                    msgMyTime.setText(mynote.getDatetime()==null?"":DateUtil.getSringToString(mynote.getDatetime()));
                    if (unreadmynotenum>0){
                        msgMyNum.setVisibility(View.VISIBLE);
                        msgMyNum.setText(""+unreadmynotenum);
                    }else{
                        msgMyNum.setVisibility(View.GONE);
                        msgMyNum.setText("");
                    }
                }else{
                    msgMyContent.setText("暂无消息");
                    msgMyTime.setText("");
                    msgMyNum.setText("");
                }

            }

            // Request errors are ignored, so the rows keep whatever they showed before.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    /**
     * Fills the same rows from a JSON string stored in the launching intent under "msg_msg".
     * Unlike initMsgAgain, it shows the empty-state label when parsing fails or both notes are
     * missing, hides a whole row when its note is absent, uses wncon for the weather text, shows
     * times without DateUtil formatting, and uses "" instead of a placeholder.
     */
    private void initMsg() {
        String msg_msg = getIntent().getStringExtra("msg_msg");
        if (msg_msg == null) {
            return;
        }
        AppMsgBean msgBean = GsonUtil.parseJsonToBean(msg_msg, AppMsgBean.class);
        if (msgBean == null || msgBean.getReturnData() == null) {
            msg_all.setVisibility(View.GONE);
            no_msg_text.setVisibility(View.VISIBLE);
            return;
        }
        AppMsgBean.ReturnDataBean msg = msgBean.getReturnData();
        AppMsgBean.ReturnDataBean.MynoteBean mynote = msg.getMynote();
        AppMsgBean.ReturnDataBean.WeathernoteBean weathernote = msg.getWeathernote();
        int unreadmynotenum = (int) msg.getUnreadmynotenum();
        int unreadweathernotenum = (int) msg.getUnreadweathernotenum();
        if (mynote == null && weathernote ==null){
            msg_all.setVisibility(View.GONE);
            no_msg_text.setVisibility(View.VISIBLE);
            return;
        }
        msg_all.setVisibility(View.VISIBLE);
        no_msg_text.setVisibility(View.GONE);
        if (weathernote!=null){
            msgAct.setVisibility(View.VISIBLE);
            msgActContent.setText(weathernote.getWncon()==null?"":weathernote.getWncon());
            msgActTime.setText(weathernote.getWntime()==null?"":weathernote.getWntime());
            if (unreadweathernotenum>0){
                msgActNum.setVisibility(View.VISIBLE);
                msgActNum.setText(""+unreadweathernotenum);
            }else{
                msgActNum.setVisibility(View.GONE);
                msgActNum.setText("");
            }
        }else{
            msgAct.setVisibility(View.GONE);
            msgActContent.setText("");
            msgActTime.setText("");
            msgActNum.setText("");
        }
        if (mynote!=null){
            msgMy.setVisibility(View.VISIBLE);
            String type = mynote.getType();
            if (type==null||TextUtils.isEmpty(type)){
                msgMyContent.setText(mynote.getNcontent()==null?"":mynote.getNcontent());
            }else{
                if (type.equals("1") || type.equals("2")){
                    msgMyContent.setText(mynote.getNcontent()==null?"":Base64Utils.getFromBase64(mynote.getNcontent()));
                }else{
                    msgMyContent.setText(mynote.getNcontent()==null?"":mynote.getNcontent());
                }
            }
            msgMyTime.setText(mynote.getDatetime()==null?"":mynote.getDatetime());
            if (unreadmynotenum>0){
                msgMyNum.setVisibility(View.VISIBLE);
                msgMyNum.setText(""+unreadmynotenum);
            }else{
                msgMyNum.setVisibility(View.GONE);
                msgMyNum.setText("");
            }
        }else{
            msgMy.setVisibility(View.GONE);
            msgMyContent.setText("");
            msgMyTime.setText("");
            msgMyNum.setText("");
        }

    }

    /**
     * Each row opens its own fixed page in CommWebActivity with an empty second argument.
     * push_right_in slides the new screen in, while not_anim leaves this one in place underneath.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_act:

                CommWebActivity.launch(MessageActivity.this,"http://app.example/activity-theme","");
                MessageActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.not_anim);
                break;
            case R.id.msg_my:

                CommWebActivity.launch(MessageActivity.this,"http://app.example/chatting-page","");
                MessageActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.not_anim);
                break;
        }
    }

    /**
     * Looks up every view by id and registers this activity as the click listener for both rows.
     * It must run after setContentView, or the lookups return null.
     */
    private void initView() {
        mMsg_root = (LinearLayout) findViewById(R.id.msg_root);
        msg_all = (LinearLayout) findViewById(R.id.msg_all);
        msgAct = (RelativeLayout) findViewById(R.id.msg_act);
        msgActIcon = (ImageView) findViewById(R.id.msg_act_icon);
        msgActTime = (TextView) findViewById(R.id.msg_act_time);
        msgActNum = (TextView) findViewById(R.id.msg_act_num);
        msgActTitle = (TextView) findViewById(R.id.msg_act_title);

        msgMy = (RelativeLayout) findViewById(R.id.msg_my);
        msgMyIcon = (ImageView) findViewById(R.id.msg_my_icon);
        msgMyTime = (TextView) findViewById(R.id.msg_my_time);
        msgMyNum = (TextView) findViewById(R.id.msg_my_num);
        msgMyTitle = (TextView) findViewById(R.id.msg_my_title);
        msgActContent = (TextView) findViewById(R.id.msg_act_content);
        msgMyContent = (TextView) findViewById(R.id.msg_my_content);

        msgMyTitle = (TextView) findViewById(R.id.msg_my_title);
        no_msg_text = (TextView) findViewById(R.id.no_msg_text);
        msgAct.setOnClickListener(this);
        msgMy.setOnClickListener(this);
    }

    /**
     * Returns quietly if TitleBar.initTitleBar gave null. Otherwise it sets the title and shows
     * the left back button, which finishes the screen with the push_left_out animation.
     */
    private void setUpTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle("系统通知");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
                MessageActivity.this.overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 makes a held back key finish the screen only once.
        // Returning true consumes the event, so the default back handling in super does not run as
        // well.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            MessageActivity.this.overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
