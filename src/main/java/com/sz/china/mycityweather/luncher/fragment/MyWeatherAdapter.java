/*
 * Binds a list of picture posts to RecyclerView rows, each with a square thumbnail sized for two
 * per screen width, a place, an hour and minute, a decoded user name and a like count. A tap on
 * the like text sends a toggle request. On success it updates the post object and the local like
 * record, then redraws the whole list. Thumbnails come from the image loader's cache when present
 * and otherwise load asynchronously. The load callbacks find the row again by its URL tag through
 * the RecyclerView given to setRecyclerView.
 */
package com.sz.china.mycityweather.luncher.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.ZangCount;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.model.bean.ImageListBean;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.Base64Utils;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.view.PicListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MyWeatherAdapter extends RecyclerView.Adapter<MyWeatherAdapter.WeatherViewHolder> {
    private List<ImageListBean> list;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private Drawable zangPressedDrawable;
    private Drawable zangNormalDrawable;

    /**
     * The largest width and height, 540dp in pixels, passed to both the cache lookup and the fetch
     * so the two ask for the same bitmap size.
     */
    private final int maxImageSize = PxUtil.dip2px(540);

    public MyWeatherAdapter(Context context, ArrayList<ImageListBean> list) {
        mContext = context;
        this.list = list;
        zangNormalDrawable = context.getResources().getDrawable(R.mipmap.icon_activity_like);
        // Both like icons get a fixed 20dp square here because setCompoundDrawables draws a
        // drawable only at the bounds it already has.
        zangNormalDrawable.setBounds(0, 0, PxUtil.dip2px(20), PxUtil.dip2px(20));
        zangPressedDrawable = mContext.getResources().getDrawable(R.mipmap.index_icon_praise);
        zangPressedDrawable.setBounds(0, 0, PxUtil.dip2px(20), PxUtil.dip2px(20));
    }

    public void updateDatas(List<ImageListBean> list) {
        // A null list becomes the shared empty list, so getItemCount and binding see zero rows
        // instead of failing.
        this.list = list != null ? list : Collections.EMPTY_LIST;
        notifyDataSetChanged();
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_pic_list, parent, false);
        return new WeatherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder holder, int position) {
        holder.refreshView(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class WeatherViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private CustomImageView tvHeadImage;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvAddress;
        private TextView tvZangTxt;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvHeadImage = (CustomImageView) itemView.findViewById(R.id.tvHeadImage);
            tvAddress = (TextView)itemView.findViewById(R.id.tvAddress);
            // Sets the address label's background to 64 of 255 alpha, about a quarter opaque.
            tvAddress.getBackground().setAlpha(64);
            tvZangTxt = (TextView) itemView.findViewById(R.id.tvZangTxt);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }

        public void refreshView(final ImageListBean pic, final int position) {
            tvAddress.setText(pic.getGeo() == null ? "" : "" + pic.getGeo());

            String zan = pic.getPcount();
            // The count shows only when it is present and not "0". A zero count leaves the label
            // blank instead of showing 0.
            if (zan != null && !TextUtils.isEmpty(zan) && !zan.equals("0")) {
                tvZangTxt.setText("" + zan);
            } else {
                tvZangTxt.setText("");
            }

            String time = pic.getDatetime();
            if (time != null && !TextUtils.isEmpty(time)) {
                // Takes the five characters at index 11 to 15, which for a value shaped yyyy-MM-dd
                // HH:mm:ss is HH:mm. The string must be at least 16 characters long.
                String times = time.substring(11,16);
                tvTime.setText(times == null ? "" : times);
            } else {
                tvTime.setText("");
            }

            tvName.setText(pic.getUsername() == null ? "" : Base64Utils.getFromBase64(pic.getUsername()));

            // Concatenating with "" turns a null flag into "null", so only an exact "1" counts as
            // liked.
            if (("" + pic.getIsParise()).equals("1")) {
                tvZangTxt.setCompoundDrawables(zangPressedDrawable, null, null, null);
            } else {
                tvZangTxt.setCompoundDrawables(zangNormalDrawable, null, null, null);
            }
            tvZangTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a tap that comes too soon after the previous one, so one gesture
                    // cannot send two toggles.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // An empty stored user id means nobody is signed in, so the tap opens the
                    // login screen instead of sending a request.
                    if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
                        final TextView seceneryDetailZanTxt = (TextView) v;
                        // Sends -1 to withdraw an existing like and 1 to add one. The same value
                        // later adjusts the stored count.
                        int isZan = ("" + pic.getIsParise()).equals("1") ? -1 : 1;
                        // The count is captured before the request, so the local arithmetic starts
                        // from the value shown at tap time.
                        final String pcount = pic.getPcount();
                        final int fzan = isZan;
                        NewRequestManager.getInstance().toThumUpImage(pic.getWid(), "" + isZan, new ResultCallback<String>() {
                            @Override
                            public void onError(int code, String msg) {
                                ToastHelper.showInfo("点赞失败", false);
                            }

                            @Override
                            public void onResponse(String response) {
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(response);
                                    JSONObject data = object.getJSONObject("returnData");
                                    String zan = data.optString("count");
                                    String wid = data.optString("wid");
                                    // A record keyed by the returned wid keeps the new like state
                                    // in the local database.
                                    ZangCount zangCount = new ZangCount();
                                    zangCount.id = "" + wid;
                                    // The new state follows the toggle that was sent with the
                                    // request. The server's answer is used only for the count
                                    // text and the wid.
                                    if (fzan < 0) {
                                        seceneryDetailZanTxt.setCompoundDrawables(zangNormalDrawable, null, null, null);
                                        pic.setIsParise("0");
                                        zangCount.isZan = false;
                                        ZangCountDB.getInstance().updateZangCount(zangCount);
                                    } else {
                                        seceneryDetailZanTxt.setCompoundDrawables(zangPressedDrawable, null, null, null);
                                        pic.setIsParise("1");
                                        zangCount.isZan = true;
                                        ZangCountDB.getInstance().updateZangCount(zangCount);
                                    }

                                    // The label shows the server's count, or blank for empty or
                                    // "0". The pcount stored below is computed locally from the
                                    // old value.
                                    if (zan != null && !TextUtils.isEmpty(zan) && !"0".equals(zan)) {
                                        seceneryDetailZanTxt.setText("" + zan);
                                    } else {
                                        seceneryDetailZanTxt.setText("");
                                    }
                                    // Example: pcount "5" and fzan 1 give 6, stored as "6". Pcount
                                    // "" and fzan -1 give -1, stored as an empty string so no
                                    // count shows. A non-numeric pcount throws and ends in the
                                    // catch.
                                    int zanInt = (TextUtils.isEmpty(pcount) ? 0 : Integer.parseInt(pcount)) + fzan;
                                    pic.setPcount(zanInt > 0 ? "" + zanInt : "");
                                    // pic is the same object already changed above, so writing it
                                    // back at its own index keeps the entry pointing at it. A post
                                    // no longer in the list is skipped.
                                    int index = list.indexOf(pic);
                                    if (index >= 0) {
                                        list.set(index, pic);
                                    }
                                    // Rebinding every row makes refreshView redraw from the
                                    // updated fields, including the icon and count just set on the
                                    // clicked view.
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    // A missing returnData object or a bad number ends here and
                                    // shows the same failure message as a request error.
                                    e.printStackTrace();
                                    ToastHelper.showInfo("点赞失败", false);
                                }

                            }
                        });
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.isClearScenery = false;
                    // The detail page is a web page selected by the post's wid, sent as a query
                    // parameter.
                    String url = "http://weather-app.example/weather-detail?type=weather&wid=" + pic.getWid();
                    CommWebActivity.launch(mContext, url, "图片详情");
                }
            });
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
            // Fits two square cells per row with three 10dp gaps. On a 1080px screen where 10dp is
            // 30px, (1080 - 90) / 2 gives 495px for both width and height.
            params.width = (PxUtil.screenWith(mContext) - PxUtil.dip2px(10) * 3) / 2;
            params.height = params.width;

            // Tags the view with its thumbnail path. The async callbacks look the view up by this
            // tag, so a row recycled for another post no longer matches and is not painted with
            // the old picture.
            ivImage.setTag(pic.getSmallpath());
            // A cached bitmap is drawn at once with rounded corners. Only a cache miss starts a
            // network load.
            Bitmap bitmap = RequestManager.getInstace().getImageLoader().getCachedBitmap(pic.getSmallpath(),
                    maxImageSize, maxImageSize);
            if (bitmap != null) {
                ivImage.setBackgroundDrawable(new BitmapDrawable(PicListView.toRoundCorner(bitmap, PxUtil.dip2px(2), false,
                        false, true, true)));
            } else {
                // The listener keeps the path so the error callback, which receives no URL, can
                // still find the tagged view.
                RequestManager.getInstace().getImageLoader().get(pic.getSmallpath(), new MyImageBackListener(pic.getSmallpath()),
                        maxImageSize, maxImageSize);
            }
        }
    }

    /**
     * Paints a loaded thumbnail as the target view's rounded background. It shows a default
     * placeholder while the bitmap is still null and a failure image on error.
     */
    public class MyImageBackListener implements ImageLoader.ImageListener {
        public String url;

        private MyImageBackListener(String url) {
            this.url = url;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader can call this first with isImmediate true and no bitmap, which
            // shows pic_default until a later call brings the image.
            View iv = mRecyclerView.findViewWithTag(response.getRequestUrl());
            if (iv != null) {
                if (response.getBitmap() != null) {
                    ((ImageView) iv).setBackgroundDrawable(new BitmapDrawable(PicListView.toRoundCorner(response.getBitmap(),
                            PxUtil.dip2px(2), false, false, true, true)));
                } else {
                    ((ImageView) iv).setBackgroundResource(R.drawable.pic_default);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            View iv = mRecyclerView.findViewWithTag(url);
            if (iv != null) {
                ((ImageView) iv).setBackgroundResource(R.drawable.pic_load_failed);
            }
        }
    }

    /**
     * Does the same tag lookup as the thumbnail listener but sets the image itself. It falls back
     * to the share head icon when there is no bitmap or the load fails.
     */
    private class MyImageListener implements ImageLoader.ImageListener {
        public String url;

        private MyImageListener(String url) {
            this.url = url;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            View iv = mRecyclerView.findViewWithTag(response.getRequestUrl());
            if (iv != null) {
                if (response.getBitmap() != null) {
                    ((ImageView) iv).setImageBitmap(response.getBitmap());
                } else {
                    ((ImageView) iv).setImageResource(R.mipmap.share_head_icon);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            View iv = mRecyclerView.findViewWithTag(url);
            if (iv != null) {
                ((ImageView) iv).setImageResource(R.mipmap.share_head_icon);
            }
        }
    }

    /**
     * Must be set before any image load completes, since both listeners find their view through
     * this RecyclerView.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
