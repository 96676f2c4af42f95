/*
 * Shows one scenery post as a page item. loadSceneryDetail stores the post id in wid, sets the
 * avatar from the list entry and requests the post's detail JSON. When the detail arrives,
 * updataUi fills in the texts, the like and comment icons and the large picture. The liked state
 * is read from ZangCountDB by wid into isZan. Tapping the like count sends the opposite value to
 * the server, and a success updates the icon, isZan, the database and the count. All requests go
 * through RequestManager's queue and image loader, and wid stays 0 until loadSceneryDetail runs.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.ZangCount;
import com.sz.china.mycityweather.luncher.products.scenery.WeatherSceneryPingLuanActivity;
import com.sz.china.mycityweather.model.CommentData;
import com.sz.china.mycityweather.model.ListPic;
import com.sz.china.mycityweather.model.SceneryWeiboDetail;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryDetailItemView extends RelativeLayout implements View.OnClickListener{
    private ZoomImageView secenery_detail_bj_img;
    private CustomImageView secenery_detail_head_img;

    private TextView secenery_detail_title_txt;
    private TextView secenery_detail_address_txt;

    private TextView secenery_detail_name_txt;
    private TextView secenery_detail_data_txt;

    private TextView secenery_detail_zan_txt;
    private TextView secenery_detail_discuss_txt;
    private Context context;
    /**
     * Id of the post last passed to loadSceneryDetail. It keys the detail, like and comment
     * actions and the ZangCountDB lookup, and lets the avatar callback drop results that belong to
     * an older post.
     */
    private long wid;
    /**
     * Liked state as currently shown. setDrawableLeft sets it from ZangCountDB, a successful like
     * request flips it, and it decides which value the next tap sends.
     */
    private boolean isZan = false;
    /**
     * Used as both the maximum width and height for the cache lookup and for the request of the
     * large picture. Volley's image cache key includes these bounds, so both calls must pass the
     * same values for a cached bitmap to be found.
     */
    int maxImageSize = PxUtil.dip2px(540);

    public SceneryDetailItemView(Context context) {
        super(context);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so the findViewById calls in inivView can find them.
        LayoutInflater.from(context).inflate(R.layout.secenery_detail_item, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        inivView();
    }

    private void inivView() {
        secenery_detail_bj_img = (ZoomImageView)findViewById(R.id.secenery_detail_bj_img);

        secenery_detail_head_img = (CustomImageView)findViewById(R.id.secenery_detail_head_img);

        secenery_detail_title_txt = (TextView)findViewById(R.id.secenery_detail_title_txt);
        secenery_detail_address_txt = (TextView)findViewById(R.id.secenery_detail_address_txt);

        secenery_detail_name_txt = (TextView)findViewById(R.id.secenery_detail_name_txt);
        secenery_detail_data_txt = (TextView)findViewById(R.id.secenery_detail_data_txt);

        secenery_detail_zan_txt = (TextView)findViewById(R.id.secenery_detail_zan_txt);
        secenery_detail_discuss_txt = (TextView)findViewById(R.id.secenery_detail_discuss_txt);

        secenery_detail_zan_txt.setOnClickListener(this);
        secenery_detail_discuss_txt.setOnClickListener(this);
    }
    public void setBjBitmap(Bitmap bitmap) {
        secenery_detail_bj_img.setImageBitmap(bitmap);
    }
    /**
     * Only the background drawable is cleared; a bitmap set through setImageBitmap stays on the
     * view.
     */
    public void removeAll() {
        if(secenery_detail_bj_img != null) {
            secenery_detail_bj_img.setBackgroundDrawable(null);
        }
    }
    /**
     * Runs on the detail response. Both counters get a leading space before the number, and the
     * comment count is the size of the parsed comment list. If that list is null, the comment text
     * keeps its previous value.
     */
    private void updataUi(SceneryWeiboDetail detail) {
        secenery_detail_title_txt.setText(detail.getText());
        secenery_detail_address_txt.setText(detail.getAddressPoi());

        String name = detail.getName();
        // An empty name is replaced by a run of spaces rather than an empty string.
        if(TextUtils.isEmpty(name)) {
            secenery_detail_name_txt.setText("      ");
        } else {
            secenery_detail_name_txt.setText(""+name);
        }
        secenery_detail_data_txt.setText(detail.getCreatedatTwo());

        // Clears any animation on the like count before new text and icons are set on it.
        secenery_detail_zan_txt.clearAnimation();
        secenery_detail_zan_txt.setText(" " + detail.getZancount());

        if(detail.getCommentsCount() != null)
            secenery_detail_discuss_txt.setText(" "+detail.getCommentsCount().size());
        setDrawableLeft();

        // A bitmap already cached at these bounds is shown synchronously. Otherwise the image
        // loader fetches it, and MyImageListener sets the result.
        Bitmap b = RequestManager.getInstace().getImageLoader().
                getCachedBitmap(detail.getPicUrl(), maxImageSize, maxImageSize);
        if (b != null) {
            secenery_detail_bj_img.setImageBitmap(b);
        } else {
            RequestManager.getInstace().getImageLoader().get(detail.getPicUrl(), new MyImageListener(detail.getPicUrl()), maxImageSize, maxImageSize);
        }

    }

    /**
     * Handles the large picture. The URL passed to the constructor is not stored.
     */
    private class MyImageListener implements ImageLoader.ImageListener {
        private MyImageListener(String picUrl){
        }
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader can call onResponse at once with isImmediate true and a null
            // bitmap while the download is still running. That case shows pic_default as a
            // placeholder, and the later call that carries the bitmap replaces it.
            Bitmap dst = response.getBitmap();
            if (dst != null && secenery_detail_bj_img != null) {
                secenery_detail_bj_img.setImageBitmap(dst);
                secenery_detail_bj_img.setmOnce(false);
                secenery_detail_bj_img.onGlobalLayout();
                secenery_detail_bj_img.setSmall();
            } else {
                secenery_detail_bj_img.setImageResource(R.drawable.pic_default);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            secenery_detail_bj_img.setImageResource(R.drawable.pic_load_failed);
        }
    }
    /**
     * Despite the name, this sets the avatar. A non-empty URL is taken from the cache at 80x80 or
     * else requested at that size, with the bundled default shown meanwhile. An empty URL gets
     * the bundled default.
     */
    private void setBjImg(ListPic listPic) {
        if(!TextUtils.isEmpty(listPic.getFigureurl())) {
            Bitmap bitmap = RequestManager.getInstace().getImageLoader().
                    getCachedBitmap(listPic.getFigureurl(), 80, 80);
            if(bitmap != null) {
                secenery_detail_head_img.setBitmap(bitmap);
            } else {
                secenery_detail_head_img.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.share_head_icon));
                // Snapshot of wid at request time. If loadSceneryDetail is called again for
                // another post before this avatar arrives, the check in onResponse discards the
                // stale bitmap.
                final long requestWid = wid;
                RequestManager.getInstace().getImageLoader().get(listPic.getFigureurl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null && requestWid == wid) {
                            secenery_detail_head_img.setBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, 80, 80);
            }
        } else {
            secenery_detail_head_img.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.share_head_icon));
        }
    }
    private void setDrawableLeft() {
        Drawable drawable_zan, drawable_av;

        // The assignment inside the condition stores the database flag in isZan, so the icon and
        // the next tap's value agree. Each drawable is then shrunk from its intrinsic size: a 60
        // px icon becomes 50 px at /1.2, and a 63 px icon becomes 30 px at /2.1.
        if (isZan = ZangCountDB.getInstance().getZangCount(wid)) {
            drawable_zan = context.getResources().getDrawable(
                    R.mipmap.index_icon_praise);
        } else {
            drawable_zan = context.getResources().getDrawable(
                    R.mipmap.index_icon_laud);
        }
        drawable_zan.setBounds(0, 0,
                (int) (drawable_zan.getIntrinsicWidth() / 1.2),
                (int) (drawable_zan.getIntrinsicHeight() / 1.2));

        drawable_av = context.getResources().getDrawable(
                R.mipmap.discuss_normal_icon);
        drawable_av.setBounds(0, 0,
                (int) (drawable_av.getIntrinsicWidth() / 2.1),
                (int) (drawable_av.getIntrinsicHeight() / 2.1));

        // setCompoundDrawables, unlike the intrinsic variant, uses the bounds set above, so these
        // must be set first.
        secenery_detail_zan_txt.setCompoundDrawables(drawable_zan, null, null, null);
        secenery_detail_discuss_txt.setCompoundDrawables(drawable_av, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secenery_detail_discuss_txt:
                WeatherSceneryPingLuanActivity.launchActivity(context, wid);
                break;
            case R.id.secenery_detail_zan_txt:
                int zanValue;
                // A post shown as liked sends 0 to unlike it, and any other post sends 1.
                if (isZan) {
                    zanValue = 0;
                } else {
                    zanValue = 1;
                }
                // Captured at tap time because isZan may change before the response comes back.
                // The response branch must follow the value that was actually sent.
                final boolean wantZan = zanValue == 1;
                String zanUrl = UrlGenerator.generateZanUrl(wid, zanValue);
                FastJsonRequests2  zanRequest = new FastJsonRequests2 (zanUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // An empty body or one that fails to parse as JSON ends the handler
                        // silently, so the icon, isZan and the database are left unchanged.
                        if(TextUtils.isEmpty(data)) return;
                        JSONObject j_value = null;
                        try {
                            j_value = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (j_value == null) return;
                        String zanCount = j_value.optString("zancounts");
                        ZangCount zangCount = new ZangCount();
                        zangCount.id = wid + "";
                        // The branch follows the value that was sent. The new flag is saved to
                        // ZangCountDB under wid as a string, so setDrawableLeft shows the same
                        // state later.
                        if (!wantZan) {
                            //取消点赞
                            Drawable drawable_zan = context.getResources()
                                    .getDrawable(R.mipmap.index_icon_laud);
                            drawable_zan.setBounds(0, 0,
                                    (int) (drawable_zan.getIntrinsicWidth() / 1.2),
                                    (int) (drawable_zan.getIntrinsicHeight() / 1.2));
                            secenery_detail_zan_txt.setCompoundDrawables(drawable_zan, null, null, null);
                            isZan = false;
                            zangCount.isZan = false;
                            ZangCountDB.getInstance().updateZangCount(zangCount);
                            ToastHelper.showInfo("点赞取消成功", false);
                        } else {
                            Drawable drawable_zan = context.getResources()
                                    .getDrawable(R.mipmap.index_icon_praise);
                            drawable_zan.setBounds(0, 0,
                                    (int) (drawable_zan.getIntrinsicWidth() / 1.2),
                                    (int) (drawable_zan.getIntrinsicHeight() / 1.2));
                            secenery_detail_zan_txt.setCompoundDrawables(drawable_zan, null, null, null);
                            isZan = true;
                            zangCount.isZan = true;
                            ZangCountDB.getInstance().updateZangCount(zangCount);
                            ToastHelper.showInfo("点赞成功", false);
                        }
                        // The count shown comes from the response's zancounts field, and a missing
                        // or empty value shows 0.
                        if(TextUtils.isEmpty(zanCount)) {
                            secenery_detail_zan_txt.setText("0");
                        } else {
                            secenery_detail_zan_txt.setText(zanCount);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastHelper.showInfo("点赞失败", false);
                    }
                });
                // Caching is turned off for this request so Volley does not serve a stored
                // response for the same URL.
                zanRequest.setShouldCache(false);
                RequestManager.getInstace().addToRequestQueue(zanRequest);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the like or comment taps act on this post. The detail response is
     * parsed into a SceneryWeiboDetail: the commentscount array becomes CommentData objects, and
     * the scalar fields are read with opt* so missing keys give empty strings or 0. A missing
     * commentscount array or a malformed body throws JSONException, which is only printed, and
     * then updataUi is not called.
     */
    public void loadSceneryDetail(final ListPic listPic) {
        wid = listPic.getWid();
        String weiboUrl = UrlGenerator.generateWeiboDetailUrl(wid);
        FastJsonRequests2  commentRequest = new FastJsonRequests2(weiboUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                SceneryWeiboDetail  weiboDetail = new SceneryWeiboDetail ();
                List<CommentData> commentDatas = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(data);
                    JSONArray j_comments = json.getJSONArray("commentscount");
                    for(int i = 0, length = j_comments.length(); i < length; i++) {
                        JSONObject j_obj = j_comments.getJSONObject(i);
                        CommentData commentData = new CommentData();
                        commentData.setCreateTime(j_obj.optString("createTime"));
                        commentData.setPublisherHead(j_obj.optString("publisherHead"));
                        commentData.setPublisherID(j_obj.optString("publisherID"));
                        commentData.setPublisherName(j_obj.optString("publisherName"));
                        commentData.setReplyID(j_obj.optString("replyID"));
                        commentData.setText(j_obj.optString("text"));
                        commentDatas.add(commentData);
                    }

                    weiboDetail.setAddressPoi(json.optString("addressPoi"));
                    weiboDetail.setBmiddleUrl(json.optString("bmiddleUrl"));
                    weiboDetail.setCommentsCount(commentDatas);
                    weiboDetail.setCreatedat(json.optString("createdat"));

                    weiboDetail.setDetailPlace(json.optString("detailPlace"));
                    weiboDetail.setName(json.optString("name"));
                    weiboDetail.setPicUrl(json.optString("picUrl"));
                    weiboDetail.setProfileimageurl(json.optString("profileimageurl"));
                    weiboDetail.setText(json.optString("text"));
                    weiboDetail.setUid(json.optString("uid"));
                    weiboDetail.setWeather(json.optString("weather"));
                    weiboDetail.setZancount(json.optInt("zancount"));
                    updataUi(weiboDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.showInfo("信息加载失败", false);
            }
        });
        commentRequest.setShouldCache(false);
        RequestManager.getInstace().addToRequestQueue(commentRequest);
        // The avatar is set from the list entry right away, without waiting for the detail
        // response.
        setBjImg(listPic);
    }

}
