/*
 * Shows one city's user photos in a staggered grid, with pull-to-refresh and a footer that loads
 * further pages. loadCity builds a new CityPicsPageLoader for the city, and the loader reports
 * back through dataLoadListener, which sets the refresh spinner and footer status and hands the
 * list to GridAdapter. The grid's scroll listener drives a progress and time indicator, and it
 * asks for the next page when the bottom is reached during a scroll. Each ViewHolder binds the
 * row's text, a like toggle that posts to the server and records the result in ZangCountDB, and
 * images from Volley's ImageLoader that are matched back to their views by URL tags. EventBus
 * registration follows window attach and detach, so pictures added by hand are stored for the
 * auto-located city.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.model.LatLng;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ListPicDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.ZangCount;
import com.sz.china.mycityweather.luncher.logical.loaders.CityPicsPageLoader;
import com.sz.china.mycityweather.luncher.logical.loaders.DataLoadListener;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.model.bean.ImageListBean;
import com.sz.china.mycityweather.model.enums.PageLoadStatus;
import com.sz.china.mycityweather.model.events.EventNewManualListPic;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.widget.PicListIndicateView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PicListView extends FrameLayout {
    public StaggeredGridView gvPics;
    private SwipeRefreshLayout swipeContainer;
    private PicListIndicateView vIndicete;
    private LoadNextPageView loadNextPageView;
    private GridAdapter adapter;
    /**
     * Shared by the outer view and GridAdapter. updateDatas replaces it as a whole, and it starts
     * empty so getCount is 0 before any load.
     */
    private List<ImageListBean> datas = Collections.emptyList();
    /**
     * The same bound is passed to the cache lookup and to the request in refreshView, so both
     * refer to the same scaled thumbnail.
     */
    private final int maxImageSize = PxUtil.dip2px(540f);
    private Context context;
    /**
     * True from touch-scroll or fling until idle. The delayed indicator hide and next-page loading
     * in onScroll both read it.
     */
    private boolean isScrolling = false;
    /**
     * Both like icons get 20dp bounds in initView, because setCompoundDrawables draws a drawable
     * at its own bounds.
     */
    private Drawable zangNormalDrawable;
    private Drawable zangPressedDrawable;
    /**
     * Null until loadCity, which replaces it on each call.
     */
    public CityPicsPageLoader pageLoader;
    private City curCity;

    public PicListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Reloads page one on pull-down, but only when the network check passes.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!NetUtil.checkNetworkAndToast()) {
                return;
            }
            pageLoader.loadFirstPage();
        }
    };

    /**
     * Called both by the footer view and by onScroll when the last row comes into view.
     */
    private LoadNextPageView.LoadNextListener loadNextListener = new LoadNextPageView.LoadNextListener() {
        @Override
        public void loadNext() {
            if (!NetUtil.checkNetworkAndToast()) {
                return;
            }
            pageLoader.loadNextPage();
        }
    };

    /**
     * updateDatas replaces the adapter's list, so the list the loader passes here is everything
     * the grid shows. loadSuccess leaves the footer in Finished so more pages can load, and
     * loadFinish marks it LoadedAll.
     */
    private DataLoadListener<ImageListBean> dataLoadListener = new
            DataLoadListener<ImageListBean>() {
                @Override
                public void loadPre(int page) {
                    swipeContainer.setRefreshing(true);
                    loadNextPageView.setStatus(PageLoadStatus.Loading);
                }

                @Override
                public void loadSuccess(List<ImageListBean> datas) {
                    swipeContainer.setRefreshing(false);
                    loadNextPageView.setStatus(PageLoadStatus.Finished);
                    adapter.updateDatas(datas);
                }

                @Override
                public void loadFinish(List<ImageListBean> datas) {
                    swipeContainer.setRefreshing(false);
                    loadNextPageView.setStatus(PageLoadStatus.LoadedAll);
                    adapter.updateDatas(datas);
                }

                @Override
                public void loadFailed(String error) {
                    swipeContainer.setRefreshing(false);
                    loadNextPageView.setStatus(PageLoadStatus.Finished);
                    ToastHelper.showError("加载失败", false);
                }
            };

    /**
     * Does nothing until loadCity has created a loader.
     */
    public void loadFirstPage() {
        if (pageLoader != null) {
            pageLoader.loadFirstPage();
        }
    }

    public PicListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * The layout must be inflated before the findViewById calls. The footer is attached before
     * setAdapter.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_pic_list, this, true);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        gvPics = (StaggeredGridView) findViewById(R.id.gvPics);
        vIndicete = (PicListIndicateView) findViewById(R.id.vIndicete);

        zangNormalDrawable = getResources().getDrawable(R.mipmap.icon_activity_like);
        zangNormalDrawable.setBounds(0, 0, PxUtil.dip2px(20f), PxUtil.dip2px(20f));
        zangPressedDrawable = getResources().getDrawable(R.mipmap
                .index_icon_praise);
        zangPressedDrawable.setBounds(0, 0, PxUtil.dip2px(20f), PxUtil.dip2px(20f));

        swipeContainer.setOnRefreshListener(refreshListener);
        loadNextPageView = new LoadNextPageView(getContext(), loadNextListener);

        adapter = new GridAdapter();
        gvPics.addFooterView(loadNextPageView);
        gvPics.setAdapter(adapter);
        gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Shows the indicator while the user drags or flings. Once idle, it hides the indicator
        // three seconds later only if no new scroll began in the meantime, because the Runnable
        // reads isScrolling when it runs, not when it is posted.
        gvPics.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                    vIndicete.show();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    vIndicete.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isScrolling) {
                                vIndicete.hide();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty grid has no first item to report.
                if (totalItemCount < 1) {
                    return;
                }
                // The null check skips positions that hold no bean.
                ImageListBean imageListBean = (ImageListBean) view.getItemAtPosition(firstVisibleItem);
                if (imageListBean != null) {
                    // Progress is a percent of the scrollable range. With 50 items and 6 visible,
                    // range is 45, so firstVisibleItem 9 gives 9*100/45 = 20. The guard keeps the
                    // divisor from being 0.
                    int range = totalItemCount - visibleItemCount + 1;
                    int progress = (int) (firstVisibleItem * 100.0f /
                            (range == 0 ? 1 : range));
                    String time = imageListBean.getListShowTime();
                    vIndicete.updateProgress(progress, time);
                }

                // totalItemCount includes the footer. While the bottom is visible, swipe-refresh
                // is turned off and turned on again once it is not. A page is requested only
                // during an active scroll, so onScroll calls caused by layout alone do not trigger
                // loads.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    swipeContainer.setEnabled(false);
                    if (isScrolling && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                } else {
                    swipeContainer.setEnabled(true);
                }

            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach. Greenrobot EventBus rejects a second register of the
        // same subscriber, and unregistering stops the bus from holding a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the event's picture under the first auto-located city. It only jumps the grid to the
     * top when the shown city is that auto city, and it does not reload the list itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventNewManualListPic event) {
        if (CityDB.getInstance().haveGotAutoCity()) {
            List<City> cities = CityDB.getInstance().getAutoCitys();
            if (cities != null && !cities.isEmpty()) {
                ListPicDB.getInstance().create(event.data, cities.get(0).cityId);
                if (curCity != null && curCity.isAuto) {
                    gvPics.setSelection(0);
                }
            }
        }
    }

    /**
     * city must not be null. The grid is emptied first, and the old loader's data cleared, before
     * a new loader is built with the current GPS position and asked for page one.
     */
    public void loadCity(City city) {
        adapter.updateDatas(null);
        if (pageLoader != null) {
            pageLoader.clearDatas();
        }
        curCity = city;
        BaiduMapManager baiduMapManager = BaiduMapManager.getInstance();
        LatLng latlng = baiduMapManager.getCurrentGpsLatLng();
        pageLoader = new CityPicsPageLoader(curCity.cityId, latlng, dataLoadListener);
        pageLoader.loadFirstPage();

    }

    /**
     * Returns an empty string before any city has been loaded.
     */
    public String getCityId() {
        if (curCity != null) {
            return curCity.cityId;
        }
        return "";
    }

    /**
     * Empties the rows and the loader's data but keeps the current city and loader, so a later
     * loadFirstPage refills the same city.
     */
    public void clearAllList() {
        if (adapter != null) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        if (pageLoader != null) {
            pageLoader.clearDatas();
        }


    }

    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter() {
            inflater = LayoutInflater.from(getContext());

        }

        /**
         * A null list becomes empty. A list of at most 20 items scrolls the grid to the top, so an
         * emptied or short list starts at the top, while longer lists keep the current scroll
         * position.
         */
        public void updateDatas(List<ImageListBean> datas) {
            if (datas == null) {
                datas = Collections.emptyList();
            }
            PicListView.this.datas = datas;
            if (datas.size() <= 20) {
                gvPics.resetToTop();
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows reuse their ViewHolder through the view tag. refreshView rebinds every
         * field, listener and tag, because a recycled view still holds the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itemview_pic_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.refreshView((ImageListBean) getItem(position), position);
            return convertView;
        }
    }

    private class ViewHolder {
        private DynamicHeightImageView ivImage;
        private CustomImageView tvHeadImage;
        private TextView tvAddress;
        private TextView tvZangTxt;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(View convertView) {
            ivImage = (DynamicHeightImageView) convertView.findViewById(R.id.ivImage);
            tvHeadImage = (CustomImageView) convertView.findViewById(R.id.tvHeadImage);
            tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            tvZangTxt = (TextView) convertView.findViewById(R.id.tvZangTxt);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);

        }

        public void refreshView(final ImageListBean pic, final int position) {
            tvAddress.setText("" + pic.getGeo());
            tvZangTxt.setText("" + pic.getPcount());

            String times = pic.getDatetime();
            if (times != null && !TextUtils.isEmpty(times)) {
                // Takes characters 11 to 15, the HH:mm part of a yyyy-MM-dd HH:mm:ss value, so a
                // non-empty string needs at least 16 characters.
                String hourTime = times.substring(11, 16);
                tvTime.setText(hourTime == null ? "" : hourTime);
            } else {
                tvTime.setText("");
            }

            tvName.setText(pic.getUsername() == null ? "" : pic.getUsername());
            // Comparing the string form against "1" works whether the flag is stored as text or as
            // a number.
            if (("" + pic.getIsParise()).equals("1")) {
                tvZangTxt.setCompoundDrawables(zangPressedDrawable, null, null, null);
            } else {
                tvZangTxt.setCompoundDrawables(zangNormalDrawable, null, null, null);
            }
            // Without a stored user id the click opens the login screen. Otherwise it sends -1 to
            // remove a like that is already set, or 1 to add one.
            tvZangTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
                        Intent toLoginActIntent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(toLoginActIntent);
                    } else {
                        final TextView secenery_detail_zan_txt = (TextView) v;
                        int parise = ("" + pic.getIsParise()).equals("1") ? -1 : 1;
                        NewRequestManager.getInstance().toThumUpImage(pic.getWid(), "" + parise, new ResultCallback<String>() {
                            @Override
                            public void onError(int httpCode, String error) {
                                ToastHelper.showInfo("点赞失败", false);
                            }

                            @Override
                            public void onResponse(String response) {
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(response)
                                            .getJSONObject("returnData");
                                    String count = object.optString("count");
                                    String wid = object.optString("wid");
                                    ZangCount zangCount = new ZangCount();
                                    zangCount.id = "" + wid;
                                    if (("" + pic.getIsParise()).equals("1")) {
                                        secenery_detail_zan_txt.setCompoundDrawables(zangNormalDrawable, null, null, null);
                                        pic.setIsParise("0");
                                        zangCount.isZan = false;
                                        ZangCountDB.getInstance().updateZangCount(zangCount);
                                    } else {
                                        secenery_detail_zan_txt.setCompoundDrawables(zangPressedDrawable, null, null, null);
                                        pic.setIsParise("1");
                                        zangCount.isZan = true;
                                        ZangCountDB.getInstance().updateZangCount(zangCount);
                                    }
                                    if (TextUtils.isEmpty(count)) {
                                        secenery_detail_zan_txt.setText("0");
                                    } else {
                                        pic.setPcount("" + count);
                                        secenery_detail_zan_txt.setText("" + count);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastHelper.showInfo("点赞失败", false);
                                }
                            }
                        });
                    }
                }
            });


            ivImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Util.isClearScenery is reset before the detail page opens for this picture's
                    // wid.
                    Util.isClearScenery = false;
                    CommWebActivity.launch(getContext(), "http://weather-app.example/weather-detail?type=weather&wid=" + pic.getWid(), "图片详情");
                }
            });
            // A ratio of 1 keeps the thumbnail square.
            ivImage.setHeightRatio(1);
            // The URL tag lets MyImageBackListener find this view by tag. Because a rebind
            // overwrites the tag, a late response for a recycled row finds no match and is
            // dropped.
            ivImage.setTag(pic.getSmallpath());
            // On a cache hit the image is set at once. The flags square off the two bottom
            // corners, so only the top corners are rounded, by 2dp.
            Bitmap bmp = RequestManager.getInstace().getImageLoader().getCachedBitmap(pic.getSmallpath(), maxImageSize, maxImageSize);
            if (bmp != null) {
                ivImage.setBackgroundDrawable(new BitmapDrawable(toRoundCorner(bmp, PxUtil.dip2px(2), false, false, true, true)));
            } else {
                RequestManager.getInstace().getImageLoader().get(pic.getSmallpath(),
                        new MyImageBackListener(pic.getSmallpath()), maxImageSize, maxImageSize);
            }
            // Avatars use a fixed 80x80 bound for both lookup and request. An empty URL shows the
            // default head icon and issues no request.
            tvHeadImage.setTag(pic.getFigureurl());
            if (!TextUtils.isEmpty(pic.getFigureurl())) {
                bmp = RequestManager.getInstace().getImageLoader().getCachedBitmap(pic.getFigureurl(), 80, 80);
                if (bmp != null) {
                    tvHeadImage.setBitmap(bmp);
                } else {
                    RequestManager.getInstace().getImageLoader().get(pic.getFigureurl(),
                            new MyImageListener(pic.getFigureurl()), 80, 80);
                }
            } else {
                tvHeadImage.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap
                        .share_head_icon));
            }
        }
    }

    /**
     * Draws an opaque white rounded rectangle as a mask, then draws the bitmap with SRC_IN, which
     * keeps source pixels only where the mask is. All four corners get the given radius.
     */
    public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
        Bitmap roundCornerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerImage;
    }

    /**
     * A rounded-rectangle mask is drawn first, and each true flag then fills that corner back in,
     * so true means a square corner, not a rounded one. For a 100x100 bitmap with pixels 4,
     * bottomLeft draws (0,4) to (96,100), which covers the bottom-left curve. SRC_IN then keeps
     * the bitmap only inside the mask, and because the mask color is fully opaque the image keeps
     * its full opacity.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Paint paintBg = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        paintBg.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        paintBg.setColor(0xAAAAAAAA);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        if (topLeft) {
            canvas.drawRect(0, 0, bitmap.getWidth() - pixels, bitmap.getHeight() - pixels, paint);
        }
        if (topRight) {
            canvas.drawRect(roundPx, 0, bitmap.getWidth(), bitmap.getHeight() - pixels, paint);
        }
        if (bottomLeft) {
            canvas.drawRect(0, roundPx, bitmap.getWidth() - pixels, bitmap.getHeight(), paint);
        }
        if (bottomRight) {
            canvas.drawRect(roundPx, roundPx, bitmap.getWidth(), bitmap.getHeight(), paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Loads avatars into a view found by URL tag. Volley calls onResponse once right away with no
     * bitmap when the image is not cached, which shows pic_default until the real bitmap arrives.
     */
    private class MyImageListener implements ImageLoader.ImageListener {
        public String url;

        private MyImageListener(String url) {
            this.url = url;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            View imageView = gvPics.findViewWithTag(url);
            if (imageView != null) {
                ((ImageView) imageView).setImageResource(R.drawable.pic_load_failed);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean flag) {
            View imageView = gvPics.findViewWithTag(imageContainer.getRequestUrl());
            if (imageView != null) {
                if (imageContainer.getBitmap() != null) {
                    ((ImageView) imageView).setImageBitmap(imageContainer.getBitmap());
                } else {
                    ((ImageView) imageView).setImageResource(R.drawable.pic_default);
                }
            }
        }
    }

    /**
     * Works like MyImageListener but sets the view's background, rounding the top corners the same
     * way as the cache-hit path in refreshView.
     */
    public class MyImageBackListener implements ImageLoader.ImageListener {
        public String url;

        private MyImageBackListener(String url) {
            this.url = url;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            View imageView = gvPics.findViewWithTag(url);
            if (imageView != null) {
                ((ImageView) imageView).setBackgroundResource(R.drawable.pic_load_failed);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean flag) {
            View imageView = gvPics.findViewWithTag(imageContainer.getRequestUrl());
            if (imageView != null) {
                if (imageContainer.getBitmap() != null) {
                    ((ImageView) imageView).
                            setBackgroundDrawable(new BitmapDrawable(toRoundCorner(imageContainer.getBitmap(), PxUtil.dip2px(2), false, false, true, true)));
                } else {
                    ((ImageView) imageView).setBackgroundResource(R.drawable.pic_default);
                }
            }
        }
    }
}
