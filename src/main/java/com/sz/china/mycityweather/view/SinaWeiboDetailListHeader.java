/*
 * Builds the header of a weibo detail list and keeps its like state. The constructor inflates the
 * layout and finds the child views, and setData fills them from a SceneryWeiboDetail and starts
 * Volley loads for the picture and the uploader avatar. A click on the picture opens it in a
 * TouchImageDialog. A click on the like area sends a request, and its response flips isZan, swaps
 * the icon and shows the returned count. The like URL is built from the wid field, so setWid
 * should be called before the like area can be clicked.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.TouchImageDialog;
import com.sz.china.mycityweather.model.SceneryWeiboDetail;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博详情头部组件
 */
public class SinaWeiboDetailListHeader extends LinearLayout implements View.OnClickListener{
    private ImageView ivUploader;
    private TextView tvUploader;
    private TextView tvAddress;
    private TextView tvContent;
    private TextView tvTerminal;
    private ImageView ivImagge;
    private TextView tvCommentNum;
    private TextView tvZanNum;
    private RelativeLayout zan_part;
    private ImageView iv_zan_icon;
    private SceneryWeiboDetail data;
    /**
     * Starts false and changes only inside a parsed like response, so the first click always sends
     * 1.
     */
    private boolean isZan=false;
    /**
     * Screen width in pixels, read once in the constructor and used to scale the picture height.
     */
    private int width=0;
    private boolean attached = false;
    private long wid;

    public SinaWeiboDetailListHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_weibo_detail_comment_list_header,this,true);
        ivUploader=(ImageView)findViewById(R.id.ivUploader);
        tvUploader=(TextView)findViewById(R.id.tvUploader);
        tvAddress=(TextView)findViewById(R.id.tvAddress);
        tvContent=(TextView)findViewById(R.id.tvContent);
        tvTerminal=(TextView)findViewById(R.id.tvTerminal);
        ivImagge=(ImageView)findViewById(R.id.ivImagge);
        tvCommentNum=(TextView)findViewById(R.id.tvCommentNum);
        zan_part=(RelativeLayout)findViewById(R.id.zan_part);
        zan_part.setOnClickListener(this);
        iv_zan_icon=(ImageView)findViewById(R.id.iv_zan_icon);
        iv_zan_icon.setImageResource(R.mipmap.btn_zan_icon);
        tvZanNum=(TextView)findViewById(R.id.tvZanNum);
        ivImagge.setOnClickListener(this);
        // Read once here, so the width keeps its construction-time value.
        width=((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
        }
    }

    public void setWid(long wid) {
        this.wid = wid;
    }
    @Override
    public void onClick(View v) {
switch (v.getId()){
    case R.id.ivImagge:
        // Nothing opens before setData has run or when the picture URL is empty.
        if(data!=null&&!TextUtils.isEmpty(data.getPicUrl())) {
            TouchImageDialog imageShowDialog=new TouchImageDialog(getContext(),data.getPicUrl());
            imageShowDialog.show();
        }
        break;
    case R.id.zan_part:
        // 1 = like, 0 = cancel like
        int iszan=isZan?0:1;
        // The sent value is the opposite of the current state: with isZan false, iszan is 1.
        String url=UrlGenerator.generateZanUrl(wid, iszan);
        FastJsonRequests2<String> zanRequest=new FastJsonRequests2<>(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty or unparsable response returns early, so the icon, count and isZan stay
                // unchanged.
                if(TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optString gives an empty string when the key is absent, and the check below then
                // shows "0".
                String num=jsonObject.optString("zancounts");
                // The state flips on any response that parses as JSON, whatever its content.
                if(isZan) {
                    isZan = false;
                    iv_zan_icon.setImageResource(R.mipmap.btn_zan_icon);
                    ToastHelper.showInfo("点赞取消成功", false);
                }
                else {
                    isZan = true;
                    iv_zan_icon.setImageResource(R.mipmap.btn_zan_pre);
                    ToastHelper.showInfo("点赞成功",false);
                }
                if(TextUtils.isEmpty(num)) {
                    UpdateZanNum("0");
                }else {
                    UpdateZanNum(num);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showInfo("点赞失败", false);
            }
        });
        // Turns off Volley caching, so a repeated URL for the same toggle is not answered from a
        // stored response.
        zanRequest.setShouldCache(false);
        RequestManager.getInstace().addToRequestQueue(zanRequest);
        break;
}
    }
    /**
     * Shows the count followed by the word for comments, for example 12 becomes "12评论".
     */
    public void UpdateCommentNum(int count) {
        if(tvCommentNum!=null)tvCommentNum.setText(count+"评论");
    }

    private void UpdateZanNum(String num){tvZanNum.setText(num);}
    /**
     * data must not be null, because its getters are called without a check. isZan is not reset
     * here.
     */
    public void setData(SceneryWeiboDetail data) {
        this.data = data;
        tvUploader.setText(this.data.getName());
        tvAddress.setText(this.data.getAddressPoi());
        tvContent.setText(this.data.getText());
        tvTerminal.setText(this.data.getWeather()+"\n"+this.data.getCreatedat());
        tvZanNum.setText(this.data.getZancount()+"");

        // The decode size is capped at 1.2 times the screen dimensions taken from
        // WeatherApplication.
        RequestManager.getInstace().getImageLoader().get(data.getPicUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if(response.getBitmap()!=null) {
                    // Keeps the bitmap's aspect ratio at a width of width-5. For example, with a
                    // width of 1080 and an 800x600 bitmap, (1075*600)/800 gives 806. Multiplying
                    // before dividing avoids losing the fraction early in the integer math.
                    ivImagge.getLayoutParams().height=((width-5)*response.getBitmap().getHeight())/response.getBitmap().getWidth();
                    ivImagge.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, (int)(WeatherApplication.instance.screenWidth*1.2f),(int)(WeatherApplication.instance.screenHeight*1.2f));

        if(data.getProfileimageurl() != null){
            // A memory-cache hit at 100x100 sets the avatar at once. Otherwise the avatar is
            // fetched at the same size as this lookup.
            Bitmap bm = RequestManager.getInstace().getImageLoader().getCachedBitmap(data.getProfileimageurl(),100,100);
            if(bm!= null){
                ivUploader.setImageBitmap(bm);
            }else {
                RequestManager.getInstace().getImageLoader().get(data.getProfileimageurl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if(response.getBitmap()!=null) {
                            ivUploader.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, 100,100);

            }
        }
    }
}
