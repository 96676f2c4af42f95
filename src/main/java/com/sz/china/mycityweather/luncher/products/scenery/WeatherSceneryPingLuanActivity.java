/*
 * Shows one scenery post and its comment list, keyed by the long id `wid` taken from the launching
 * intent. Each `onResume` fetches the post detail over Volley and parses the JSON by hand into a
 * `SceneryWeiboDetail` with its `CommentData` list. `detailLoaded` then passes the post to the
 * list header, and `loadComment` gives the comments to `RePostAdapter`. EventBus events feed back
 * in: a finished comment rebuilds the list from the returned data, and a bind change re-reads the
 * stored bind info into `token` through `handler`. `MyScrool` is a pager adapter that binds
 * entries of `datasMian` onto a pool of reused `SceneryDetailItemView`s.
 */
package com.sz.china.mycityweather.luncher.products.scenery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.CommentData;
import com.sz.china.mycityweather.model.ListPic;
import com.sz.china.mycityweather.model.PinglunData;
import com.sz.china.mycityweather.model.PinglunList;
import com.sz.china.mycityweather.model.SceneryWeiboDetail;
import com.sz.china.mycityweather.model.events.EventBindChanged;
import com.sz.china.mycityweather.model.events.EventSinaCommentFinish;
import com.sz.china.mycityweather.model.events.EventSinaSessionError;
import com.sz.china.mycityweather.model.sinajson.SinaRepostAndCommentCount;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.view.SinaCommentView;
import com.sz.china.mycityweather.view.SinaWeiboDetailListHeader;
import com.sz.china.mycityweather.weibo.PlatformInfo;
import com.sz.china.mycityweather.widget.SceneryDetailItemView;
import com.sz.china.mycityweather.widget.TitleBar;
import com.sz.china.mycityweather.widget.emotion.EmotionTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSceneryPingLuanActivity extends BaseActivity {
    /**
     * The id is always stored as a long, so both launchers must put a long for `getLongExtra` in
     * `onCreate` to find it.
     */
    public static final String EXTRA_WID = "EXTRA_WID";

    private int currentItem;

    /**
     * Starts as the shared empty list, so `MyScrool.getCount` returns 0 until the field is
     * reassigned.
     */
    private List<ListPic> datasMian = Collections.EMPTY_LIST;

    /**
     * The int `wid` is widened to long on purpose. `getLongExtra` does not find an int extra and
     * would fall back to 0. The list is cast to `Serializable`, so callers must pass a
     * serializable implementation such as `ArrayList`.
     */
    public static void launchActivity(Context context, int wid,List<ListPic> list) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherSceneryPingLuanActivity.class);
        intent.putExtra(EXTRA_WID, (long) wid);
        intent.putExtra("list", (Serializable) list);
        // Starting an activity from a non-Activity context needs `FLAG_ACTIVITY_NEW_TASK`, because
        // there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The slide-in transition can only be set when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
        }
    }

    /**
     * Same launch as above, without a picture list.
     */
    public static void launchActivity(Context context, long wid) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherSceneryPingLuanActivity.class);
        intent.putExtra(EXTRA_WID, wid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from KitKat, so older devices keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A missing extra gives id 0, which is still used to build the detail request.
        wid = getIntent().getLongExtra(EXTRA_WID, 0);
        setContentView(R.layout.activity_weather_plingluan);
        // Must follow `setContentView`, because `initWidget` looks up views from this layout.
        initWidget();
    }

    /**
     * The header is added before any `setAdapter` call. Older `ListView` versions reject
     * `addHeaderView` once an adapter is set. The same `wid` goes to the comment editor and the
     * header so both act on this post.
     */
    private void initWidget() {
        titleBar = TitleBar.initTitleBar(this);
        setupTitleBar();

        lvComment = (ListView) findViewById(R.id.lvComment);
        vSinaCommentEdit = (SinaCommentView) findViewById(R.id.vSinaCommentEdit);
        vSinaCommentEdit.setWid(wid);
        btnLogin = (TextView) findViewById(R.id.btnLogin);

        vListHeader = new SinaWeiboDetailListHeader(this);
        vListHeader.setWid(wid);
        lvComment.addHeaderView(vListHeader);

    }

    /**
     * The right refresh button is shown but its click does nothing. The left button closes the
     * screen with the slide-out animation.
     */
    protected void setupTitleBar() {
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("实景正文");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
            }

            @Override
            public void onLeftButtonClick() {
                WeatherSceneryPingLuanActivity.this.finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstResume();
        // The detail is fetched again on every resume, so returning to this screen reloads the
        // post and its comments from the network.
        loadSceneryDetail();
        // Reloads `token` from preferences in case binding changed while another screen was in
        // front.
        loginChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private List<CommentData> commentDetailList;
    private long wid;
    private ListView lvComment;
    private SinaWeiboDetailListHeader vListHeader;
    private TextView btnLogin;

    private TitleBar titleBar;

    /**
     * The loading indicator is shown before queueing. Both the success and error listeners dismiss
     * it, so it never stays on screen. On error the activity shows a toast and finishes itself.
     */
    private void loadSceneryDetail() {
        String url = UrlGenerator.generateWeiboDetailUrl(wid);
        FastJsonRequests2 requests = new FastJsonRequests2<String>(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SceneryWeiboDetail mWeiboDetail = new SceneryWeiboDetail();
                // This local list shadows the field of the same name. The field is only assigned
                // later, in `loadComment` or `UpdatePingLunData`.
                List<CommentData> commentDetailList = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(response);
                    // `getJSONArray` throws when "commentscount" is missing or not an array. The
                    // catch below then skips `detailLoaded`, so the screen keeps whatever it
                    // showed before.
                    JSONArray array = obj.getJSONArray("commentscount");//评论数组
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject objLevel2 = array.getJSONObject(i);
                        CommentData commentData = new CommentData();
                        // `optString` returns an empty string for absent keys, so fields are ""
                        // rather than null. This is why `setData` uses `TextUtils.isEmpty` for the
                        // time.
                        commentData.setCreateTime(objLevel2.optString("createTime"));
                        commentData.setPublisherHead(objLevel2.optString("publisherHead"));
                        commentData.setPublisherID(objLevel2.optString("publisherID"));
                        commentData.setPublisherName(objLevel2.optString("publisherName"));
                        commentData.setReplyID(objLevel2.optString("replyID"));
                        commentData.setText(objLevel2.optString("text"));
                        commentDetailList.add(commentData);
                    }
                    //-------------------评论完---------
                    mWeiboDetail.setAddressPoi(obj.optString("addressPoi"));
                    mWeiboDetail.setBmiddleUrl(obj.optString("bmiddleUrl"));
                    mWeiboDetail.setCommentsCount(commentDetailList);
                    mWeiboDetail.setCreatedat(obj.optString("createdat"));
                    mWeiboDetail.setDetailPlace(obj.optString("detailPlace"));
                    mWeiboDetail.setName(obj.optString("name"));
                    mWeiboDetail.setPicUrl(obj.optString("picUrl"));
                    mWeiboDetail.setProfileimageurl(obj.optString("profileimageurl"));
                    mWeiboDetail.setText(obj.optString("text"));
                    mWeiboDetail.setUid(obj.optString("uid"));
                    mWeiboDetail.setWeather(obj.optString("weather"));
                    // `optInt` yields 0 when "zancount" is absent or not numeric.
                    mWeiboDetail.setZancount(obj.optInt("zancount"));

                    detailLoaded(mWeiboDetail);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both a successful parse and a `JSONException`.
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastHelper.showInfo("信息加载失败", false);
                finish();
            }
        });
        // With caching off, each resume's request goes to the server instead of reusing an earlier
        // response.
        requests.setShouldCache(false);
        showLoading("");
        RequestManager.getInstace().addToRequestQueue(requests);
    }

    private SinaRepostAndCommentCount mCounts;
    private SceneryWeiboDetail mWeiboDetail;

    /**
     * `runOnUiThread` runs the block at once when already on the UI thread and posts it otherwise.
     * The view updates below are therefore always made on the UI thread.
     */
    private void detailLoaded(SceneryWeiboDetail result) {
        mWeiboDetail = result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vListHeader.setData(mWeiboDetail);
                // The adapter is attached even before it has data, with `getCount` 0, so the list
                // header shows the post right away.
                if (mRePostAdapter == null) {
                    mRePostAdapter = new RePostAdapter();
                }
                lvComment.setAdapter(mRePostAdapter);
                mRePostAdapter.notifyDataSetChanged();
                loadComment(mWeiboDetail);
            }
        });
    }

    /**
     * A null result changes nothing. An empty or null comment list shows `btnLogin` instead of
     * rows. A non-empty list hides it, updates the header count and reloads the adapter.
     */
    private void loadComment(SceneryWeiboDetail result) {
        if (result != null) {
            if (result.getCommentsCount() != null && !result.getCommentsCount().isEmpty()) {
                btnLogin.setVisibility(View.GONE);
                commentDetailList = result.getCommentsCount();
                // When called from `detailLoaded` the adapter already exists. `UpdateCommentNum`,
                // which needs both header and adapter, therefore updates the header here.
                UpdateCommentNum(commentDetailList.size());
                if (mRePostAdapter == null) {
                    mRePostAdapter = new RePostAdapter();
                    mRePostAdapter.loadData(commentDetailList);
                    lvComment.setAdapter(mRePostAdapter);
                    mRePostAdapter.notifyDataSetChanged();
                } else {
                    mRePostAdapter.loadData(commentDetailList);
                    lvComment.setAdapter(mRePostAdapter);
                    mRePostAdapter.notifyDataSetChanged();
                }

            } else {
                btnLogin.setVisibility(View.VISIBLE);
            }
        }
    }


    private RePostAdapter mRePostAdapter;
    private SinaCommentView vSinaCommentEdit;

    /**
     * Keeps a reference to the list it is given. Rows are `itemview_repost_list` views bound
     * through `RepostViewHolder`.
     */
    private class RePostAdapter extends BaseAdapter {
        private List<CommentData> datas;
        private LayoutInflater inflater = LayoutInflater.from(WeatherSceneryPingLuanActivity.this);

        public RePostAdapter() {


        }

        public void loadData(List<CommentData> list) {
            this.datas = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before `loadData` runs, `datas` is null and the list shows no rows.
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // `ListView` wraps this adapter for its header, so the positions received here already
            // exclude the header row.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder is stored as the view's tag so a reused view skips
            // `findViewById`.
            RepostViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itemview_repost_list, null);
                holder = new RepostViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RepostViewHolder) convertView.getTag();
            }
            holder.setData((CommentData) getItem(position));

            return convertView;
        }
    }

    /**
     * Volley's `ImageLoader` first calls back with a null bitmap when the image is not cached,
     * which is why null bitmaps are ignored. Each head view is found by its URL tag. A recycled
     * row tagged with another URL is not matched, so a late bitmap cannot land on the wrong
     * comment.
     */
    private ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            View view = lvComment.findViewWithTag(response.getRequestUrl());
            if (view != null && response.getBitmap() != null) {
                ((CustomImageView) view).setBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };


    private class RepostViewHolder implements View.OnClickListener {

        private CustomImageView ivHeadPic;
        public TextView tvName;
        private EmotionTextView tvText;
        public TextView tvTime;

        public RepostViewHolder(View convertView) {

            ivHeadPic = (CustomImageView) convertView.findViewById(R.id.ivHeadPic);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvText = (EmotionTextView) convertView.findViewById(R.id.tvText);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);

        }

        public void setData(CommentData commentData) {
            tvName.setText(commentData.getPublisherName());
            tvText.setText(commentData.getText());
            // An empty creation time shows a fixed placeholder text in place of a time.
            if (TextUtils.isEmpty(commentData.getCreateTime())) {
                tvTime.setText("刚刚");
            } else {
                tvTime.setText(commentData.getCreateTime() + "");
            }
            // The tag must be set before the request below, because `mImageListener` finds the
            // view by this URL.
            ivHeadPic.setTag(commentData.getPublisherHead());
            // The cache lookup uses the same 100×100 bounds as the `get` call. Volley's cache key
            // includes those bounds, so a different size would miss.
            Bitmap bitmap = RequestManager.getInstace().getImageLoader().getCachedBitmap(commentData.getPublisherHead(), 100, 100);
            if (bitmap != null) {
                ivHeadPic.setBitmap(bitmap);
            } else {
                // A default head icon fills the view until the listener swaps in the downloaded
                // bitmap.
                ivHeadPic.setBitmap(Util.getBitmapFromResource(WeatherSceneryPingLuanActivity.this.getResources(), R.mipmap.share_head_icon, 100, 100));
                RequestManager.getInstace().getImageLoader().get(commentData.getPublisherHead(), mImageListener, 100, 100);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    /**
     * `token` is replaced only when stored bind info is non-empty. When it is empty, `token` keeps
     * its previous value.
     */
    private void loginChanged() {
        if (!SharedPreferenceUtils.getBindInfo().isEmpty()) {
            token = JSON.parseObject(SharedPreferenceUtils.getBindInfo(), PlatformInfo.class);
        }
    }

    private PlatformInfo token;


    /**
     * Forwards the bind change as message 1. `handler` then calls `loginChanged` in a later turn
     * of the main looper, not inside the event dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(EventBindChanged eventBindChanged) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }

    /**
     * A `Handler` built with no arguments binds to the creating thread's looper. This field is set
     * while the activity is constructed, so that is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loginChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(EventSinaSessionError eventSessionError) {
    }

    /**
     * Does nothing until both the header and the adapter exist.
     */
    public void UpdateCommentNum(int commentNum) {
        if (vListHeader != null && mRePostAdapter != null) {
            vListHeader.UpdateCommentNum(commentNum);
            mRePostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Success requires both the flag and a non-null comment list. Both branches dismiss loading
     * and call `sendFinished`. Only success clears the editor and rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSinaCommentFinish eventFinished) {
        if (eventFinished.success && eventFinished.pinlunList != null) {

            dismissLoading();
            ToastHelper.showInfo("评论成功！", false);
            vSinaCommentEdit.clear();
            vSinaCommentEdit.sendFinished();
            UpdatePingLunData(eventFinished.pinlunList);
        } else {
            dismissLoading();
            ToastHelper.showInfo("评论失败！", false);
            vSinaCommentEdit.sendFinished();
        }
    }


    /**
     * Converts the returned `PinglunList` entries into `CommentData` and replaces
     * `commentDetailList` with a new list. A null argument or an empty server list returns early,
     * leaving the current rows and count unchanged.
     */
    private void UpdatePingLunData(PinglunData data) {


        if (data != null) {
            if (data.getPinglunlist().isEmpty()) return;
            btnLogin.setVisibility(View.GONE);
            commentDetailList = new ArrayList<>();
            for (PinglunList p : data.getPinglunlist()) {
                CommentData cData = new CommentData();
                cData.setCreateTime(p.getCreateTime());
                cData.setPublisherHead(p.getPublisherHead());
                cData.setPublisherName(p.getPublisherName());
                cData.setReplyID(p.getReplyID());
                cData.setText(p.getText());
                cData.setPublisherID(p.getPublisherID());
                commentDetailList.add(cData);
            }
            UpdateCommentNum(commentDetailList.size());
            if (!commentDetailList.isEmpty()) {
                if (mRePostAdapter == null) {
                    mRePostAdapter = new RePostAdapter();
                    mRePostAdapter.loadData(commentDetailList);
                    lvComment.setAdapter(mRePostAdapter);
                    mRePostAdapter.notifyDataSetChanged();
                } else {
                    mRePostAdapter.loadData(commentDetailList);
                    lvComment.setAdapter(mRePostAdapter);
                    mRePostAdapter.notifyDataSetChanged();
                }
                // The 500 ms delay gives the `ListView` time to lay out the new rows before
                // scrolling.
                lvComment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Position 0 is the header view, so position 1 is the first comment row.
                        lvComment.smoothScrollToPosition(1);
                    }
                }, 500);

            }

        }
    }


    /**
     * Pool of item views reused by `MyScrool`. A page's view is picked by its position modulo the
     * pool size.
     */
    private volatile List<SceneryDetailItemView> views = new ArrayList<>();
    /**
     * 180 dp converted to pixels for the current screen density.
     */
    private final int maxImageSize = PxUtil.dip2px(180);


    /**
     * Binds page `position` to `datasMian.get(position)`, using the pooled view at `position %
     * views.size()`. For example, with 3 pooled views, pages 1 and 4 share view index 1, which is
     * reloaded with page 4's picture when that page is created.
     */
    class MyScrool extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % views.size();

            ListPic detailUrl = datasMian.get(position);
            SceneryDetailItemView sceneryDetailItemView = views.get(index);
            sceneryDetailItemView.loadSceneryDetail(detailUrl);
            // A pooled view may still be attached from an earlier position. `addView` throws
            // `IllegalStateException` for a view that already has a parent, so it is detached
            // first.
            container.removeView(views.get(index));
            ((ViewPager) container).addView(views.get(index));


            return views.get(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the pooled view the same modulo mapping picked, which may be the view
            // another page is now using.
            int index = position % views.size();
            ((ViewPager) container).removeView(views.get(index));
        }

        @Override
        public int getCount() {
            // One page per entry of `datasMian`.
            return datasMian.size();
        }

    }

}
