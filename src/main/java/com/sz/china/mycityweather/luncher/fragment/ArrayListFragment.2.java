package com.sz.china.mycityweather.luncher.fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ArrayListFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes for handler. The codes 0x1c and 2277 are also handled there.
     */
    private final int UPDATE_UI_INVISIBLE = 0x0011;
    private final int UPDATE_UI_VISIBLE = 0x0012;
    private final int LOAD_NETWORK_SUCCESS = 0x0013;
    private final int REFRESHABLE_HIDE_VIEW = 0x0014;
    private FragmentActivity activity;
    private City city;
    /**
     * Both states start at 2 until cached or fetched data replaces them.
     */
    private int exactState = 2;
    private int unexactState = 2;

    private int scrollY = 0;
    private View stubViewWeb = null;
    public CityAllMessage mCam = null;
    public CityAllMessage CamClick = null;

    private double resumeNum = 0.0;

    private boolean isRobotHintShow = false;
    private boolean yj = false;

    private int mNum;
    private int isHide = 0;
    public Awords.DataBean.AwordsBean aword;
    FrameLayout.LayoutParams gif_fl_params1;
    FrameLayout.LayoutParams gif_fl_params2;
    FrameLayout.LayoutParams gif_fl_params3;
    FrameLayout.LayoutParams gif_fl_params4;
    FrameLayout.LayoutParams gif_fl_params5;
    private WeatherReportFragment mWeatherReportFragment;
    JSONObject obj;
    private RefreshableView refreshableView;
    private TyphooLiveOverlay ovTyphooLive = null;
    private TyphooEffectCityOverlay ovTyphooEffectCity = null;
    private TyphooForecastOverlay ovAllTai = null;
    /**
     * Read once, when the fragment instance is constructed, and not refreshed afterwards.
     */
    LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
    public int tempTe = 0;
    private boolean isAnimFinish = true;
    private boolean isRefrsh = true;
    private View stubView = null;

    public ArrayListFragment() {
    }

    /**
     * Passes "num" and the Serializable city as arguments, so both are restored when the system
     * recreates the fragment.
     */
    public static ArrayListFragment newInstance(City city, int n) {
        ArrayListFragment arraySupportFgt = new ArrayListFragment();
        Bundle args = new Bundle();
        args.putInt("num", n);
        args.putSerializable("city", city);
        arraySupportFgt.setArguments(args);
        return arraySupportFgt;
    }

    private GifImageView gif_droidsonroids_iv1,gif_droidsonroids_iv2,gif_droidsonroids_iv3,gif_droidsonroids_iv4,gif_droidsonroids_iv5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num") : 0;
        city = (City) getArguments().getSerializable("city");
        // The cast requires this fragment to be a child of a WeatherReportFragment. Any other
        // parent throws ClassCastException here.
        mWeatherReportFragment = (WeatherReportFragment) getParentFragment();

        // Starts the 5020 ms banner loop as soon as the fragment is created, before any view
        // exists.
        handler.post(myRunnable);

        // With a city argument, that city's stored data is shown without a network call. Without
        // one, data is fetched from the network.
        if (city != null)
            setWeatherData(city.cityData, false, handler);
        else
            refreshDataFromNet(true, handler);
    }

    public void update() {
        // Posted sticky, so subscribers that register later still receive the latest orientation
        // change.
        EventBus.getDefault().postSticky(new CityNameBean.OrientationChange(true));
    }

    public void languageSwitch() {
        refreshDataFromNet(true, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        activity = getActivity();
        // Seeds the two state indicators from the current city's cached message. Both fields must
        // be integer text, or parseInt throws.
        if (City.getCurCity().getCityAllMessage() != null) {
            exactState = Integer.parseInt(City.getCurCity().getCityAllMessage().exactState);
            unexactState = Integer.parseInt(City.getCurCity().getCityAllMessage().unexactState);
            setDrawableLeft(exactState, unexactState);
        }
        return view;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hands .mp4 links to an external player through ACTION_VIEW, and returns true so the
            // WebView does not load them itself. The match is case-sensitive, so ".MP4" stays in
            // the WebView.
            if (url.endsWith(".mp4")) {
                Uri uri = Uri.parse(url);
                // 调用系统自带的播放器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };
    

    private ArrayList<DrawWarnInfo> warningList = new ArrayList<DrawWarnInfo>();
    public int warningState = 0;

    public int updateState = 0;
    public boolean awordsSlideState = true;

    public boolean inAWordUpdate = true;
    public String inAWordUrl;

    private Awords awords;
    public int slideDirection = 0;
    View view = null;

    Handler handlerInAWord = new Handler();
    /**
     * One-shot step of the banner. Unlike myRunnable, it never reposts itself.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isDetached()) {
                if (awords != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
                    countAword++;
                    if (countAword >= awords.getData().getAwords().size()) {
                        countAword = 0;
                    }
                    inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                    aword = awords.getData().getAwords().get(countAword);
                    inAWordShow();
                    inAWordUpdate = true;
                }
                // Clears any other queued posts of this runnable, so several pending requests
                // collapse into one step.
                handlerInAWord.removeCallbacks(runnable);
            } else {
                handlerInAWord.removeCallbacks(runnable);
            }
        }
    };
    private int onScrollChangedY = 0;
    private boolean isNewAddCity = true;
    private int countAword = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after detach are dropped, because the views and resources may
            // no longer be usable.
            if (isDetached()) return;
            // Falls back to 60 px when the fragment is not attached to resources. This value only
            // sizes newly created LayoutParams, and every case overwrites it right away.
            int width = 60;
            if (isAdded())
                width = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_06);
            String url;
            // Starts as null for each message. If the cached file cannot be decoded, the view
            // receives a null drawable.
            GifDrawable gDrawable = null;
            switch (msg.what) {
                case UPDATE_UI_VISIBLE:
                    // advance to the next entry of the rotating banner
                    if (inAWordUpdate){
                        if(awords!=null && awords.getData().getAwords() !=null && awords.getData().getAwords().size() > 0){
                            countAword++;
                            // Wraps the index round the list. With 3 entries it goes 0→1→2→0, and
                            // with 1 entry it stays at 0. Since countAword starts at 0 and is
                            // incremented before use, the first entry shown on a tick is index 1
                            // when the list has more than one entry.
                            if (countAword >= awords.getData().getAwords().size()) {
                                countAword = 0;
                            }
                            inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                            aword=awords.getData().getAwords().get(countAword);
                            inAWordShow();
                        }
                    }

                    break;
                case REFRESHABLE_HIDE_VIEW:
                    refreshableView.onCompleteRefresh();
                    break;

                case 0x1c:
                    // msg.obj must be a JSON string that holds exactState and unexactState as
                    // integer text.
                    String res = (String) msg.obj;
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(res);
                        exactState = Integer.parseInt(jsonObject.optString("exactState", ""));
                        unexactState = Integer.parseInt(jsonObject.optString("unexactState", ""));

                        setDrawableLeft(exactState, unexactState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2277:
                    // place the animated weather icon over the given area, downloading it if not cached
                    Bundle b = msg.getData();

                    // The bounds arrive as floats in the Bundle and are truncated toward zero.
                    int left = (int) b.getFloat("left");
                    int top = (int) b.getFloat("top");
                    int right = (int) b.getFloat("right");
                    int bottom = (int) b.getFloat("bottom");
                    String wtypeStr = b.getString("wtype");

                    int width_gif = right - left;
                    int h_gif = bottom - top;


                    int topMargin_gif = top;
                    // msg.arg1 selects which of the five GIF views (0–4) receives the icon. Any
                    // other value is ignored.
                    switch (msg.arg1) {
                        case 0:
                            if (gif_fl_params1 == null) {
                                gif_fl_params1 = new FrameLayout.LayoutParams(width, width);
                            }
                            // Shrinks the icon to four fifths of the area's width, centred
                            // horizontally, and shifts it up by a tenth of the width. For left=200
                            // and width_gif=100, this gives width 80, leftMargin 210 and topMargin
                            // top−10. The sums use integer division, so for width_gif=7 the inset
                            // is 0 and the width is 6.
                            gif_fl_params1.width = width_gif - width_gif / 5;
                            gif_fl_params1.height = h_gif;
                            gif_fl_params1.leftMargin = left + width_gif / 10;
                            gif_fl_params1.topMargin = topMargin_gif - width_gif / 10;
                            gif_droidsonroids_iv1.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv1.setLayoutParams(gif_fl_params1);
                            try {

                                // The icon file is looked up by its wtype name inside the WTYPE
                                // cache directory. A missing file triggers a download for the same
                                // slot instead of drawing.
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv1.setImageDrawable(gDrawable);

                                } else {
                                    downImgGif(wtypeStr, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 1:
                            if (gif_fl_params2 == null) {
                                gif_fl_params2 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params2.width = width_gif - width_gif / 5;
                            gif_fl_params2.height = h_gif;
                            gif_fl_params2.leftMargin = left + width_gif / 10;
                            gif_fl_params2.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv2.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv2.setLayoutParams(gif_fl_params2);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv2.setImageDrawable(gDrawable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            if (gif_fl_params3 == null) {
                                gif_fl_params3 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params3.width = width_gif - width_gif / 5;
                            gif_fl_params3.height = h_gif;
                            gif_fl_params3.leftMargin = left + width_gif / 10;
                            gif_fl_params3.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv3.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv3.setLayoutParams(gif_fl_params3);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv3.setImageDrawable(gDrawable);
                                }
                                else {
                                    downImgGif(wtypeStr, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            if (gif_fl_params4 == null) {
                                gif_fl_params4 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params4.width = width_gif - width_gif / 5;
                            gif_fl_params4.height = h_gif;
                            gif_fl_params4.leftMargin = left + width_gif / 10;
                            gif_fl_params4.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv4.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv4.setLayoutParams(gif_fl_params4);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv4.setImageDrawable(gDrawable);
                                } else {
                                    downImgGif(wtypeStr, 3);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            if (gif_fl_params5 == null) {
                                gif_fl_params5 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params5.width = width_gif - width_gif / 5;
                            gif_fl_params5.height = h_gif;
                            gif_fl_params5.leftMargin = left + width_gif / 10;
                            gif_fl_params5.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv5.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv5.setLayoutParams(gif_fl_params5);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv5.setImageDrawable(gDrawable);
                                }
                                else {
                                    downImgGif(wtypeStr, 4);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached()) {
                handler.sendEmptyMessage(UPDATE_UI_VISIBLE);
                // Reschedules itself every 5020 ms while the fragment is not detached, so each
                // tick sends one UPDATE_UI_VISIBLE and advances the banner once. Once detached, it
                // stops and clears any pending post.
                handler.postDelayed(myRunnable, 5020L);
            } else
                handler.removeCallbacks(myRunnable);
        }
    };
}
