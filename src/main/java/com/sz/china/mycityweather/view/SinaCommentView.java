/*
 * A comment composer with a text field, an emotion picker, an optional "reply to" header and a
 * send button. On send, the bound account is read from shared preferences as JSON. If no account
 * is bound, a binding flow is started whose handler message calls sendPinglun again. Otherwise the
 * comment is sent for the id set through setWid, and the outcome is posted on EventBus as
 * EventSinaCommentFinish. The send button stays disabled from the moment a request is queued until
 * sendFinished, clear or setReplayComment is called.
 */
package com.sz.china.mycityweather.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.PinglunData;
import com.sz.china.mycityweather.model.PinglunList;
import com.sz.china.mycityweather.model.events.EventSinaCommentFinish;
import com.sz.china.mycityweather.model.sinajson.SinaComment;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.util.SoftInputUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.weibo.PlatformInfo;
import com.sz.china.mycityweather.weibo.ShareUtil;
import com.sz.china.mycityweather.widget.emotion.EmotionPickView;
import com.sz.china.mycityweather.widget.emotion.EmotionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaCommentView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View lyReplyUser;
    private View vGpaReplyUser;
    private TextView tvReplyUserName;
    private ImageView btnClearReplyUser;

    private ImageView btnEmotion;
    private EditText etComment;
    private Button btnSend;
    private EmotionPickView vEmotionPickView;
    private InputMethodManager imm;

    /**
     * Put into the send URL; it stays 0 if setWid is never called.
     */
    private long wid;

    public SinaCommentView(Context context) {
        super(context);
        initView(context);
    }

    public SinaCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this layout, and the
        // findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.view_comment_edit, this, true);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        lyReplyUser = findViewById(R.id.lyReplyUser);
        vGpaReplyUser = findViewById(R.id.vGpaReplyUser);
        tvReplyUserName = (TextView) findViewById(R.id.tvReplyUserName);
        btnClearReplyUser = (ImageView) findViewById(R.id.btnClearReplyUser);

        btnEmotion = (ImageView) findViewById(R.id.btnEmotion);

        etComment = (EditText) findViewById(R.id.etComment);
        btnSend = (Button) findViewById(R.id.btnSend);

        vEmotionPickView = (EmotionPickView) findViewById(R.id.vEmotionPickView);

        btnClearReplyUser.setOnClickListener(this);
        btnEmotion.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        vEmotionPickView.setPickListener(new EmotionPickView.PickListener() {
            @Override
            public void picked(String emotion) {
                EmotionUtil.addEmotionToEditText(etComment, emotion);
            }
        });
        etComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 500 ms so the keyboard has time to open; if it did, the picker is hidden
                // and the icon reset so the picker and keyboard are not both shown.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SoftInputUtil.isOpen(context)) {
                            vEmotionPickView.setVisibility(View.GONE);
                            btnEmotion.setImageResource(R.drawable.btn_comment_emotion);
                        }

                    }
                }, 500);
            }
        });
        // 设置该布局可以获得焦点等,可以拦截back键
        setFocusable(true);
        setFocusableInTouchMode(true);

    }


    public void setWid(long wid) {
        this.wid = wid;
    }

    /**
     * 设置回复的用户
     *
     * @param comment
     */
    public void setReplayComment(SinaComment comment) {
        // A null comment hides the header and clears its text; otherwise the name comes from
        // comment.getUser(), which is dereferenced directly, so the comment must carry a user.
        if (comment == null) {
            lyReplyUser.setVisibility(View.GONE);
            vGpaReplyUser.setVisibility(View.GONE);
            tvReplyUserName.setText("");
        } else {
            lyReplyUser.setVisibility(View.VISIBLE);
            vGpaReplyUser.setVisibility(View.VISIBLE);
            tvReplyUserName.setText("回复 @" + comment.getUser().getName());
        }

        btnSend.setEnabled(true);
    }

    /**
     * 清空输入内容
     */
    public void clear() {
        setReplayComment(null);
        etComment.setText("");
        btnSend.setEnabled(true);
    }


    /**
     * Re-enables the button disabled in sendPinglun; hosts should call it once they handle
     * EventSinaCommentFinish.
     */
    public void sendFinished() {
        btnSend.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearReplyUser:
                setReplayComment(null);
                break;
            case R.id.btnEmotion:
                // The icon shows the mode a tap switches to: with the picker open, a tap closes it
                // and shows the keyboard; otherwise it opens the picker and hides the keyboard.
                if (vEmotionPickView.getVisibility() == View.VISIBLE) {
                    vEmotionPickView.setVisibility(View.GONE);
                    btnEmotion.setImageResource(R.drawable.btn_comment_emotion);
                    SoftInputUtil.togleSoftInput(getContext(), etComment, true);
                } else {
                    vEmotionPickView.setVisibility(View.VISIBLE);
                    btnEmotion.setImageResource(R.drawable.btn_comment_keyboard);
                    SoftInputUtil.togleSoftInput(getContext(), etComment, false);
                }
                break;
            case R.id.btnSend:
                // isEmpty only checks length, so a comment of spaces still gets sent.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    ToastHelper.showInfo("请输入评论内容！", false);
                    return;
                } else {
                    sendPinglun();
                }
                break;
        }
    }

    /**
     * Given to the binding flow; every message it handles, whatever its content, retries
     * sendPinglun, so sending resumes once binding reports back.
     */
    Handler myHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendPinglun();
        }
    };

    /**
     * 发表评论
     */
    private void sendPinglun() {
        PlatformInfo platformInfo = null;
        // An empty stored string means no account is bound, so the JSON is parsed only when there
        // is something to parse.
        if (!SharedPreferenceUtils.getBindInfo().isEmpty()) {
            platformInfo = JSON.parseObject(SharedPreferenceUtils.getBindInfo(), PlatformInfo.class);
        }
        if (platformInfo == null) {

            // Casts the context to Activity, so this view must be created with an Activity
            // context.
            ShareUtil.PlatformBind3((Activity) context, true, myHandler);
        } else {
            // The loading dialog appears only when the host is a BaseActivity; other hosts get no
            // progress indicator.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading("正在发送");
            }
            hideSoftInputFromWindow();
            if (vEmotionPickView != null)
                vEmotionPickView.setVisibility(View.GONE);
            CommentRequest(etComment.getText().toString(), platformInfo.userName, platformInfo.icon, platformInfo.userId);
            // Disabling after queueing stops repeated taps from sending duplicates while the
            // request is in flight.
            btnSend.setEnabled(false);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed only while the picker is open, closing it; this needs the
        // focusable setup in initView so the view receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back Button
            if (vEmotionPickView.getVisibility() == View.VISIBLE) {
                vEmotionPickView.setVisibility(View.GONE);
                btnEmotion.setImageResource(R.drawable.btn_comment_emotion);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * @param content
     * @param userName
     * @param userIcon
     * @param userId
     */
    private void CommentRequest(String content, String userName, String userIcon, String userId) {
        // Content, user name, icon and user id all come from the bound account and the text field,
        // combined with wid into one request URL.
        String url = UrlGenerator.generateSendCommentUrl(
                wid, content, userName, userIcon, userId);
        FastJsonRequests2 jsonRequests = new FastJsonRequests2(
                url, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                // An empty response is reported to listeners as a failure.
                if (!TextUtils.isEmpty(response)) {
                    // Expects a JSON object holding a "pinglunlist" array; each item's fields use
                    // optString, so a missing field becomes an empty string rather than an error.
                    PinglunData pingluntempdata = new PinglunData();
                    List<PinglunList> pinglunListTemplist = new ArrayList<PinglunList>();

                    JSONArray jsonArray = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "pinglunlist" key or malformed JSON throws JSONException and
                        // ends in the failure event below.
                        jsonArray = jsonObject.getJSONArray("pinglunlist");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemobject = jsonArray
                                    .getJSONObject(i);
                            PinglunList pingluntemp = new PinglunList();
                            pingluntemp.setCreateTime(itemobject
                                    .optString("createTime"));
                            pingluntemp.setPublisherHead(itemobject
                                    .optString("publisherHead"));
                            pingluntemp.setPublisherID(itemobject
                                    .optString("publisherID"));
                            pingluntemp.setPublisherName(itemobject
                                    .optString("publisherName"));
                            pingluntemp.setReplyID(itemobject
                                    .optString("replyID"));
                            pingluntemp.setText(itemobject
                                    .optString("text"));
                            pinglunListTemplist.add(pingluntemp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new EventSinaCommentFinish(false, null));
                        // Returning here keeps the success event from also being posted after a
                        // parse failure.
                        return;
                    }

                    pingluntempdata.setPinglunlist(pinglunListTemplist);
                    // For example, a response whose array has two items posts success with a
                    // PinglunData holding two PinglunList entries.
                    EventBus.getDefault().post(new EventSinaCommentFinish(true, pingluntempdata));
                } else {
                    EventBus.getDefault().post(new EventSinaCommentFinish(false, null));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                // A network error posts the same failure event as an empty or malformed response,
                // so listeners cannot tell these cases apart.
                EventBus.getDefault().post(new EventSinaCommentFinish(false, null));

            }
        });
        // Caching is off so each send reaches the server instead of being answered from a cached
        // response.
        jsonRequests.setShouldCache(false);
        RequestManager.getInstace().addToRequestQueue(jsonRequests);
    }

    public void hideSoftInputFromWindow() {
        // Uses the edit text's window token, so it only works while the view is attached to a
        // window.
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    public void showSoftInput() {
        imm.showSoftInput(etComment, 0);
    }
}
