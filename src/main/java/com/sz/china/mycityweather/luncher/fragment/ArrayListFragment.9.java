package com.sz.china.mycityweather.luncher.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.adapter.WarningAdapter;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.util.GlideUtils;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArrayListFragment extends Fragment implements View.OnClickListener {


    private ImageView img_weather_index_one_icon;//预警：停课、停工、妇幼安全
    private ImageView img_weather_index_two_icon;//春运标志  春耕

    private City city;

    private int countAword;//计数算当前显示第几条公告
    private RecyclerView fpl_recycler;
    public RecyclerView fpl_recycler_2;

    private String webUrl;//消息框加载的url

    public Awords.DataBean.AwordsBean aword;
    private Awords awords;
    public ImageView fal_image_inAWord;
    public ImageView fal_image_inAWord_arrow;
    public ImageView fpl_image_delete;
    public RelativeLayout fpl_relative_aword;
    private TextSwitcher txtAword;
    LocationInfo locationInfo;
    public int slideDirection;


    //warning
    WarningAdapter warningAdapter;
    private ArrayList<DrawWarnInfo> warningList;
    private boolean yj;
    /**
     * A value of 1 fills the first list, and anything else fills the second. The hidden list gets
     * a null adapter, so only one list holds the adapter. INVISIBLE keeps its layout space. A new
     * adapter over the same warningList is built on every call.
     */
    public void initWarning(int over) {
        if (over == 1) {
            fpl_recycler.setVisibility(View.VISIBLE);
            fpl_recycler_2.setVisibility(View.INVISIBLE);

            warningAdapter = new WarningAdapter(getActivity(), warningList);
            fpl_recycler.setAdapter(warningAdapter);
            fpl_recycler_2.setAdapter(null);
            yj = true;
        } else {
            fpl_recycler_2.setVisibility(View.VISIBLE);
            fpl_recycler.setVisibility(View.INVISIBLE);

            warningAdapter = new WarningAdapter(getActivity(), warningList);
            fpl_recycler_2.setAdapter(warningAdapter);
            fpl_recycler.setAdapter(null);
            yj = true;
        }

    }


    /**
     * 预警图标显示
     *  春运标志、停课停工
     */
    private void setIconChunYun(CityAllMessage cityAllMessage) {

        if (getActivity() == null) {//获取不到信息直接 返回  以防闪退
            return;
        }
        // iconPushsetting is a JSON object whose "icon" value is appended to the image base URL.
        if (!TextUtils.isEmpty(cityAllMessage.iconPushsetting)) {
            JSONObject obj = JSON.parseObject(cityAllMessage.iconPushsetting);// 春运
            img_weather_index_two_icon.setVisibility(View.VISIBLE);
            GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew/" + obj.getString("icon"), img_weather_index_two_icon);
        } else {//普通
            img_weather_index_two_icon.setVisibility(View.GONE);
        }
        // 停课
        if (!TextUtils.isEmpty(cityAllMessage.iconList_url) && !TextUtils.isEmpty(cityAllMessage.iconList_icon)) {
            img_weather_index_one_icon.setContentDescription("停课中");
            img_weather_index_one_icon.setVisibility(View.VISIBLE);
            GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew/" + cityAllMessage.iconList_icon, img_weather_index_one_icon);
        } else {//普通
            img_weather_index_one_icon.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * 当前台风中心与给定位置的距离描述
     */
    public String getDistance2Typhoon(LatLng loaction) {
        String typhoonName = TyphoonGooglePath.instance.getCurTyphoonName();
        LatLng tyPhoonCenterLatLng = TyphoonGooglePath.instance.getCurTyphoonCenter();

        // Returns null when there is no current typhoon name, no location, or no typhoon center.
        if (TextUtils.isEmpty(typhoonName) || loaction == null || tyPhoonCenterLatLng == null)
            return null;

        // The result is treated as metres and truncated to an int. For 211500 the text reads
        // "211.5公里". A distance below 1 m truncates to 0 and returns null.
        int distance = (int) (LocationUtil.getDistanceData(loaction, tyPhoonCenterLatLng));
        if (distance > 0)
            return typhoonName + " 距当前位置" + (float) distance / (float) 1000 + "公里";

        return null;

    }

    /**
     * 预警框初始化
     */
    private WebView webView;

    private WebViewClient webViewClient;



    /**
     * Does nothing while webView is null, and then webUrl is not stored either.
     */
    private void initWebView(String webUrl) {
        if (this.webView != null) {
            this.webUrl = webUrl;
            /** 消除webView加载时的白色背景*/
            this.webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            WebSettings webSettings = webView.getSettings();
            //设置js可用
            webSettings.setJavaScriptEnabled(true);
            if (NetUtil.isNetworkAvailable()) {
                this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            this.webView.setWebViewClient(this.webViewClient);
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);

            WebSettings webSettings2 = this.webView.getSettings();
            webSettings2.setJavaScriptEnabled(true);
            // 设置通过js拉起窗口
            webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
            // Pages loaded from file URLs may not reach other origins or other file URLs.
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//接收Js回传的消息
                    Logger.e(message);
                    // Only messages containing "{" are parsed; a parsed object is kept in obj and
                    // opens the share dialog.
                    if (!TextUtils.isEmpty(message) && message.indexOf("{") > -1) {
                        obj = JSON.parseObject(message);
                        if(obj != null){
                            myDialog();
                        }
                    }
                    // The alert is always confirmed and true is returned, so the page's alert()
                    // returns and the WebView shows no alert box of its own.
                    result.confirm();
                    return true;
                }
            });

            this.webView.loadUrl(webUrl);
        }
    }

    /**
     * 生成三条示例公告
     */
    public void temporary() {
        // This replaces awords with a fixed three-item list and overwrites any fetched result.
        // countAword is left unchanged.
        Awords.DataBean.AwordsBean bean = new Awords.DataBean.AwordsBean("",
                "\u53f0\u98ce\u67e5\u5e15\u5361\u8ddd\u60a8211\u516c\u91cc\uff0c\u53f0\u98ce\u767d\u8272\u9884\u8b66\u751f\u6548\u4e2d\uff0c\u8bf7\u5173\u6ce8\u6700\u65b0\u5929\u6c14\u4fe1\u606f",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        Awords.DataBean.AwordsBean bean1 = new Awords.DataBean.AwordsBean("",
                "\u7279\u5927\u66b4\u96e8!\u60a8\u6240\u5728\u533a\u57df\u66b4\u96e8\u7ea2\u8272\u9884\u8b66\u751f\u6548\u4e2d\uff0c\u8bf7\u6ce8\u610f\u9632\u5fa1",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        Awords.DataBean.AwordsBean bean2 = new Awords.DataBean.AwordsBean("",
                "\u60a8\u6240\u5728\u5730\u6b63\u5728\u4e0b\u66b4\u96e8\uff0c\u9884\u8ba1\u96e8\u4f1a\u6301\u7eed30\u5206\u949f",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        List<Awords.DataBean.AwordsBean> list = new ArrayList<>();
        list.add(bean);
        list.add(bean1);
        list.add(bean2);
        Awords.DataBean dataBean = new Awords.DataBean(list);
        awords = new Awords(dataBean);
    }

    /**
     * 请求当前城市的公告
     */
    public void getAwords(String isAuto) {
        locationInfo = SharedPreferenceUtils.getLocationInfo();
        JSONObject params = new JSONObject();
        // Coordinates are sent only when isAuto is "1". isAuto, city and a stored location must be
        // non-null.
        if (isAuto.equals("1")) {
            params.put("lon", locationInfo.getLon());
            params.put("lat", locationInfo.getLat());
        }
        params.put("isauto", isAuto);
        params.put("areaid", city.cityId);
        params.put("uid", UserKeep.readLocation(getActivity()));
        // The city id is captured before the request so that onNext can compare it with the city
        // current when the response arrives.
        final String loadCityId = city.cityId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
        RetrofitClient002.getInstance().mBaseApiService.getAwords(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NoDialogObserver<Awords>(getActivity()) {
            @Override
            public void onNext(Awords result) {
                // 城市已切换时丢弃旧结果
                if (loadCityId.equals(city.cityId) && result.getCode() == 0
                        && result.getData().getAwords() != null && !result.getData().getAwords().isEmpty()) {
                    fpl_relative_aword.setVisibility(View.VISIBLE);
                    // Sliding is enabled whenever a non-empty list arrives; addAwords turns it
                    // off.
                    awordsSlideState = true;
                    awords = null;
                    if (result.getData().getAwords() != null) {
                        // Only type "4" items are numbered, in list order from 0. For types [4, 1,
                        // 4] the subscripts become "0", unchanged, "1".
                        int index = 0;
                        for (Awords.DataBean.AwordsBean bean : result.getData().getAwords()) {
                            if ("4".equals(bean.getType())) {
                                bean.setSubscript("" + index);
                                index++;
                            }
                        }
                    }
                    awords = result;
                    // The index is reset because inAWordShow reads item countAword of the new
                    // list, and an index left over from a longer list would be out of range.
                    countAword = 0;
                    if (awords.getData().getAwords() == null
                            || awords.getData().getAwords().size() < 1) {
                        awordsSlideState = false;
                        txtAword.setVisibility(View.VISIBLE);
                        inAWordShow();
                    }
                    inAWordShow();
                } else {
                    fpl_relative_aword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Stops sliding and redraws the current item without changing countAword.
     */
    public void addAwords() {
        awordsSlideState = false;
        inAWordShow();
        Log.e("list", JSON.toJSONString(awords));
    }

    /**
     * 显示当前公告及其标签图标
     */
    public void inAWordShow() {
        fpl_image_delete.setVisibility(View.GONE);
        // aword is filled only while it is still null, so an existing value is kept. The arrow and
        // label icon below follow aword, which need not be the item at countAword.
        if (this.aword == null && awords.getData().getAwords() != null) {
            this.aword = awords.getData().getAwords().get(0);
        }
        // countAword must be below the list size; an empty, non-null list makes get(0) throw.
        String text = awords.getData().getAwords() == null ? ""
                : awords.getData().getAwords().get(countAword).getAword();
        if (getContext() != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
            if (slideDirection == 0) {
                txtAword.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                txtAword.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
            } else {
                txtAword.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom2));
                txtAword.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up2));
                // 恢复默认滑动方向并重新计时
                slideDirection = 0;
                // The pending runnable is removed before posting, so only one timer is queued; it
                // fires after 3000 ms, that is 3 s. handlerInAWord and runnable must be set before
                // this point.
                handlerInAWord.removeCallbacks(runnable);
                handlerInAWord.postDelayed(runnable, 3000L);
            }
        }
        txtAword.setText(text);
        // aword must be non-null here, which requires a non-null list on the first show.
        if (TextUtils.isEmpty(this.aword.getUrl())) {
            fal_image_inAWord_arrow.setVisibility(View.GONE);
        } else {
            fal_image_inAWord_arrow.setVisibility(View.VISIBLE);
        }
        // A string switch throws on null, so getIsDefaultLabelIcon must return a value. Any value
        // other than "0", "1", "3" or "4" leaves the previous image in place.
        switch (this.aword.getIsDefaultLabelIcon()) {
            case "0":
                Log.d("iiiii", "http://weather-app.example/tips" + this.aword.getLabelIcon());
                GlideUtils.glides(getActivity(), "http://weather-app.example/tips" + this.aword.getLabelIcon(), fal_image_inAWord);
                break;
            case "1":
                // This base has no trailing slash, so labelIcon must begin with "/". For example
                // "/aword/icon_logo.png" gives ".../appimagesnew/aword/icon_logo.png". The base on
                // line 118 ends in "/" instead.
                GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew" + this.aword.getLabelIcon(), fal_image_inAWord);
                Log.d("iiiii", "http://weather-app.example/webcache/appimagesnew" + this.aword.getLabelIcon());
                break;
            case "3":
                GlideUtils.glides(getActivity(), R.mipmap.icon_wubiaoqia, fal_image_inAWord);
                break;
            case "4":
                // Only icon codes "1" to "5" choose a bundled image; any other code keeps the
                // image already shown.
                switch (this.aword.getIcon()) {
                    case "1":
                        GlideUtils.glides(getActivity(), R.mipmap.jjzz12, fal_image_inAWord);
                        break;
                    case "2":
                        GlideUtils.glides(getActivity(), R.mipmap.yydd12, fal_image_inAWord);
                        break;
                    case "3":
                        GlideUtils.glides(getActivity(), R.mipmap.zzmm12, fal_image_inAWord);
                        break;
                    case "4":
                        GlideUtils.glides(getActivity(), R.mipmap.ssbb12, fal_image_inAWord);
                        break;
                    case "5":
                        GlideUtils.glides(getActivity(), R.mipmap.aaqq12, fal_image_inAWord);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    Dialog dialog;
    public void myDialog() {
        // Each call replaces the dialog field, and the cancel button dismisses the dialog it
        // belongs to.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        LinearLayout share_wx = (LinearLayout) view.findViewById(R.id.share_wx);
        LinearLayout share_wb = (LinearLayout) view.findViewById(R.id.share_wb);
        LinearLayout share_qq = (LinearLayout) view.findViewById(R.id.share_qq);

        Button ds_but = (Button) view.findViewById(R.id.ds_but);
        ds_but.setOnClickListener(new View.OnClickListener() {//点击取消按钮
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the full screen
        // width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();

    }

    public void pageTurning() {}

    public boolean awordsSlideState;
    JSONObject obj;
    Handler handlerInAWord;
    Runnable runnable;


}
