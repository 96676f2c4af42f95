/*
 * Shows one scenery post: a ViewPager of its photos, a comment list whose header is bound to the
 * post's wid, and either a comment editor or a login button depending on whether bind info is
 * stored. The two static launchers put the index or wid into the intent, and onCreate turns that
 * into a start page, a wid and the photo list. A finished comment arrives as an EventBus event;
 * its list becomes CommentData rows, the header count is updated and the list adapter is
 * refreshed. Bind changes go through a Handler to recheck login, and avatar bitmaps come from the
 * Volley ImageLoader, matched to rows by URL tag.
 */
package com.sz.china.mycityweather.luncher.products.scenery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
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

/** 实景详情 */
public class WeatherSceneryDetailActivity extends BaseActivity {
    /**
     * Intent key that holds an int picture index from the list launcher and a long wid from the
     * single launcher; onCreate reads it both ways.
     */
    public static final String EXTRA_WID = "EXTRA_WID";
    /**
     * Index into datasMian, used as the pager's starting page.
     */
    private int currentItem;// 第几个图
    private TitleBar titleBar;
    private ListView lvComment;
    /**
     * Wid passed to the comment editor and the list header.
     */
    private long wid;
    private SinaCommentView vSinaCommentEdit;
    private SinaWeiboDetailListHeader vListHeader;

    private SceneryWeiboDetail mWeiboDetail;
    private List<CommentData> commentDetailList;
    private RePostAdapter mRePostAdapter;
    private TextView btnLogin;
    private SinaRepostAndCommentCount mCounts;
    /**
     * Parsed bind info; null means not logged in.
     */
    private PlatformInfo token;

    /**
     * Replaced in onCreate by the intent list or a one-element list; the pager adapter reads its
     * size and items.
     */
    private List<ListPic> datasMian = Collections.emptyList();
    private ViewPager scroolSceneryDetailView;
    /**
     * One item view per picture, index-aligned with datasMian; set to null in onDestroy.
     */
    private volatile List<SceneryDetailItemView> views = new ArrayList<>();

    /**
     * Receives avatar loads started in RepostViewHolder.setData.
     */
    private ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {

        @Override
        public void onResponse(
                ImageLoader.ImageContainer response, boolean isImmediate) {
            // setData tags each avatar ImageView with its URL, so a recycled row now showing
            // another URL is not matched and a row no longer on screen gives null. When the image
            // is not cached, Volley first calls this synchronously with a null bitmap, which
            // clears the view until the real one arrives.
            View v = lvComment.findViewWithTag(response.getRequestUrl());
            if (v != null) {
                ((ImageView) v).setImageBitmap(response.getBitmap());
            }
        }

        // Load errors are ignored; the row keeps its current image.
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    // ================================ static
    // =================================================================================================================

    public static void launchActivity(Context context, int wid, List<ListPic> moreDatas) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherSceneryDetailActivity.class);
        intent.putExtra(EXTRA_WID, wid);
        // The cast throws ClassCastException unless the passed list type is Serializable, as
        // ArrayList is.
        intent.putExtra("list", (Serializable) moreDatas);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // A transition can only be overridden on an Activity caller.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_right_in,
                    R.anim.not_anim);
        }

    }

    /**
     * Puts the wid as a long; onCreate's getIntExtra then finds no int and returns 0, so the pager
     * opens on its single page.
     */
    public static void launchActivity(Context context, long wid) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherSceneryDetailActivity.class);
        intent.putExtra(EXTRA_WID, wid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_right_in,
                    R.anim.not_anim);
        }

    }

    // =================================  activity lifecycle  =================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // add status compat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the status bar is made translucent, so the title bar's gradient
            // shows behind it.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // =============== intent 数据
        currentItem = getIntent().getIntExtra(EXTRA_WID, 0);
        // Opened for one photo (launchActivity with a long wid) there is no "list" extra: the pager
        // shows that photo, and the header and comment box use its wid.
        wid = getIntent().getLongExtra(EXTRA_WID, 0);
        // Null when the single-photo launcher was used. Example: a list of 3 pictures with index 2
        // takes the third picture's wid below; an index of 3 or more leaves wid as read from the
        // long extra.
        datasMian = (List<ListPic>) getIntent().getSerializableExtra("list");
        if (datasMian == null) {
            ListPic pic = new ListPic();
            pic.setWid(wid);
            datasMian = Collections.singletonList(pic);
        } else if (currentItem < datasMian.size()) {
            // The list launcher's int extra is the picture's index, not its wid.
            wid = datasMian.get(currentItem).getWid();
        }

        // setContentView
        setContentView(R.layout.activity_weather_scenery_detail);
        // Must follow setContentView and precede setupTitleBar, which uses titleBar.
        titleBar = TitleBar.initTitleBar(this);

        // uiviews
        setupTitleBar();
        lvComment = (ListView) findViewById(R.id.lvComment);
        vSinaCommentEdit = (SinaCommentView) findViewById(R.id.vSinaCommentEdit);
        vSinaCommentEdit.setWid(wid);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        scroolSceneryDetailView = (ViewPager) findViewById(R.id.scroolSceneryDetailView);
        // Making exactly one view per picture keeps views.size() equal to the pager count, so the
        // adapter's modulo leaves positions unchanged.
        for (int i = 0; i < datasMian.size(); i++) {
            SceneryDetailItemView view = new SceneryDetailItemView(this);
            views.add(view);
        }
        MyScrool pagerAdapter = new MyScrool();
        scroolSceneryDetailView.setAdapter(pagerAdapter);
        // Set after the adapter so the requested page exists.
        scroolSceneryDetailView.setCurrentItem(currentItem);

        // header
        vListHeader = new SinaWeiboDetailListHeader(this);
        vListHeader.setWid(wid);
        // The header is added here, before the list ever gets an adapter in UpdatePingLunData.
        lvComment.addHeaderView(vListHeader);
    }


    /**
     * The left button closes the screen with a slide-out that mirrors the launchers'
     * push_right_in.
     */
    protected void setupTitleBar() {
        titleBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gradient_blackt_bg));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("实景正文");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state is checked here only on the first resume; later changes arrive through
        // EventBindChanged.
        if (isFirstResume()) {
            loginChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references held by the activity so the post, comments and pager views can be
        // collected.
        if (mWeiboDetail != null) mWeiboDetail = null;
        if (commentDetailList != null) {
            commentDetailList.clear();
            commentDetailList = null;
        }
        // 加入正文的viewpager有多个视图
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                // Each pager view is emptied before the list is cleared and nulled; after this the
                // pager adapter must not run.
                views.get(i).removeAll();
                views.get(i).removeAllViews();
            }
            views.clear();
            views = null;
        }
        // Flag set for other code once this screen is gone.
        Util.isClearScenery = true;
        System.gc();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ================================     ui events   ==============================================================================
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // =================================  tools  =================================================================================================================

    private void loginChanged() {
        // When no bind info is stored, token is cleared.
        if (!SharedPreferenceUtils.getBindInfo().isEmpty()) {
            // Bind info is stored as JSON and parsed with fastjson into PlatformInfo.
            token = JSON.parseObject(SharedPreferenceUtils.getBindInfo(), PlatformInfo.class);
        } else {
            token = null;
        }
        // Without a token the editor is hidden and the login button shown; with one, the reverse.
        if (token == null) {
            vSinaCommentEdit.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        } else {
            vSinaCommentEdit.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
        }
    }

    // with handler
    Handler handler = new Handler() {
        // Message 1 rechecks the login state; the Handler is created with the activity on the main
        // thread, so this runs on the main looper.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                loginChanged();
            }
        }

    };

    // =================================  subscribe  =================================================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBindChanged event) {
        // Although the event already arrives on the main thread, posting message 1 runs
        // loginChanged on a later turn of the message loop.
        handler.obtainMessage(1).sendToTarget();
    }

    // =================================  评论数的改变 update  =================================================================================================================

    public void UpdateCommentNum(int comments) {
        // The list is refreshed only once the comment adapter exists.
        if (vListHeader != null) {
            // The header shows the count passed in.
            vListHeader.UpdateCommentNum(comments);
            if (mRePostAdapter != null) {
                mRePostAdapter.notifyDataSetChanged();
            }
        }
    }

    // =================================  subscribe  =================================================================================================================

    // 评论正文信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSinaCommentFinish event) {
        // Success needs both the flag and a returned comment list; either way loading is dismissed
        // and the editor's send is ended with sendFinished.
        if (event.success && event.pinlunList != null) {
            dismissLoading();
            ToastHelper.showInfo("评论成功！", false);
            vSinaCommentEdit.clear();
            vSinaCommentEdit.sendFinished();
            // The returned list replaces the shown comments rather than adding to them.
            UpdatePingLunData(event.pinlunList);
        } else {
            dismissLoading();
            ToastHelper.showInfo("评论失败！", false);
            vSinaCommentEdit.sendFinished();
        }
    }

    //  更新评论数据
    private void UpdatePingLunData(PinglunData infoDatas) {
        // A null or empty result returns before the header count is touched.
        if (infoDatas == null || infoDatas.getPinglunlist().isEmpty()) return;
        // A new list on each call; the adapter is pointed at it below, so the previous one is
        // dropped.
        commentDetailList = new ArrayList<>();
        for (PinglunList infos :
                infoDatas.getPinglunlist()) {
            CommentData data = new CommentData();
            data.setCreateTime(infos.getCreateTime());
            data.setPublisherHead(infos.getPublisherHead());
            data.setPublisherName(infos.getPublisherName());
            data.setReplyID(infos.getReplyID());
            data.setText(infos.getText());
            data.setPublisherID(infos.getPublisherID());
            commentDetailList.add(data);
        }
        // 1. 评论个数
        UpdateCommentNum(commentDetailList.size());
        // 2. 评论视图
        if (commentDetailList.isEmpty()) return;
        // The adapter is created once and reused; both branches hand it the new list and set it on
        // the ListView.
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
        // 3. 滚动下去
        lvComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position 0 is the header view, so position 1 is the first comment.
                lvComment.smoothScrollToPosition(1);
            }
        }, 500);
    }


    /**
     * Caches a row's child views and is stored as the row's tag for reuse.
     */
    private class RepostViewHolder implements View.OnClickListener {
        public RepostViewHolder(View view) {
            ivHeadPic = (ImageView) view.findViewById(R.id.ivHeadPic);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvText = (EmotionTextView) view.findViewById(R.id.tvText);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

        private ImageView ivHeadPic;
        public TextView tvName;
        private EmotionTextView tvText;
        public TextView tvTime;

        private CommentData data;

        public void setData(CommentData data) {
            this.data = data;
            tvName.setText(data.getPublisherName());
            tvText.setText(data.getText());
            // Create time is shown as its raw value, turned into a string.
            tvTime.setText("" + data.getCreateTime());
            // The tag must be set before loading so mImageListener can find this view by URL.
            ivHeadPic.setTag(data.getPublisherHead());

            // Both the cache lookup and the request use 100 by 100, so a loaded bitmap is found
            // here on later binds.
            Bitmap bitmap = RequestManager.getInstace().getImageLoader().getCachedBitmap(data.getPublisherHead(), 100, 100);
            if (bitmap != null) {
                ivHeadPic.setImageBitmap(bitmap);
            } else {
                RequestManager.getInstace().getImageLoader().get(data.getPublisherHead(), mImageListener, 100, 100);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    /**
     * Session errors are received but not acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSinaSessionError event) {
    }

    // =========================================================      评论列表 adapter    ================================================================

    private class RePostAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(WeatherSceneryDetailActivity.this);
        private List<CommentData> datas;

        /**
         * Keeps the caller's list reference, not a copy.
         */
        public void loadData(List<CommentData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows until loadData has been called.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            RepostViewHolder holder = null;
            // A new row is inflated and tagged with a holder only when no recycled view is given;
            // otherwise the holder comes from the tag.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.itemview_repost_list, null);
                holder = new RepostViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (RepostViewHolder) itemView.getTag();
            }

            final CommentData data = (CommentData) getItem(position);
            holder.setData(data);
            return itemView;
        }

    }

    // =================================  图片 pager adapter   =================================================================================================================

    class MyScrool extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View p1, Object p2) {
            // Pages are keyed by the view itself, since instantiateItem returns the view.
            return p1 == p2;
        }

        @Override
        public int getCount() {
            // One page per picture, so a single-photo launch gives one page.
            return datasMian.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view for this page; with one view per page, position 2 of 3 maps to view
            // 2.
            position %= views.size();
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final int pi = position % views.size();
            ListPic pic = datasMian.get(position);
            // The view is (re)loaded with this page's picture each time the page is instantiated.
            views.get(pi).loadSceneryDetail(pic);
            // Removing the view first means addView is never given a view that is already a child
            // of the pager.
            container.removeView(views.get(pi));
            ((ViewPager) container).addView(views.get(pi));
            return views.get(pi);
        }


    }


}
