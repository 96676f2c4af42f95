/*
 * Runs the home weather screen: a pager of per-city pages over a blurred background, plus a title
 * bar, a rolling notice strip and several pop-up dialogs. City rows are read from the local
 * database on a worker thread and passed to the inner adapter, which builds one ArrayListFragment
 * per city and keeps it in a map by position so the outer fragment can reach the page on screen.
 * Page changes, city switches, location refreshes and share results arrive as message codes on the
 * main-thread handler and are dispatched there. The countTime timestamp is shared by the refresh
 * runnable, onResume, onPause and the user-interaction methods, so a location refresh fires only
 * after six minutes without activity. Subscriber methods reload the city list or the title when
 * other screens post events.
 */
package com.sz.china.mycityweather.luncher.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.WebViewActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.ReportWeatherDialog;
import com.sz.china.mycityweather.luncher.fragments.base.BaseFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.CityWeatherSearchActivity;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.weathermessage.WeatherReportActivity;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.HomeNoticeBean;
import com.sz.china.mycityweather.model.events.EventAutoCityChanged;
import com.sz.china.mycityweather.model.events.EventAutoRefreshDatas;
import com.sz.china.mycityweather.model.events.EventCityNumChanged;
import com.sz.china.mycityweather.model.events.EventCityOrderChanged;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PreventDoubleClickUtils;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.TimeUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.GpscityBean;
import com.sz.china.mycityweather.util.bean.HotBean;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.bean.hotTopicMoreBean;
import com.sz.china.mycityweather.util.keeprt.VoteKeep;
import com.sz.china.mycityweather.util.netdata.DialogObserver;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient8080;
import com.sz.china.mycityweather.util.netdata.RetrofitClientCompatibility;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.BlurredView;
import com.sz.china.mycityweather.view.MarqueeView;
import com.sz.china.mycityweather.view.ScrollerViewPager;
import com.sz.china.mycityweather.view.SpringIndicator;
import com.sz.china.mycityweather.widget.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own global-layout listener so it can register on the root view tree in
 * onCreateView, which it does only when checkDeviceHasNavigationBar reports true.
 */
public class WeatherReportFragment extends BaseFragment implements
        View.OnClickListener
        , ViewTreeObserver.OnGlobalLayoutListener {
    // periodic refresh of the location and the city data
    public static final int REFRESH_CITY = 273;

    /**
     * Created in setupViews and attached to scroolView. Every lookup of a page fragment, a city by
     * position or the page count goes through this adapter.
     */
    private MyAdapter pageAdapter;
    /**
     * Handler message code; it must differ from every other code handled in handleMessage (2, 6,
     * 33, 49, 55, 56, 81, 83, 128, 273, 786), or two cases would collide.
     */
    private final int PLAY_TIME = 2;
    /**
     * Posted to the handler when the visible page changes. The handler first removes any copies
     * still queued, so several quick changes end in one onPageChanged call.
     */
    private final int PAGE_CHANGED = 6;
    public ScrollerViewPager scroolView;
    /**
     * Static, and set in onCreateView to the hosting activity. MyAsyncTask and the activity
     * launches in the handler and title bar read it, so it always refers to the activity that last
     * built this view.
     */
    public static Context context;
    private View rootView;
    protected TitleBar titleBar;
    public Resources mRes;
    private ImageView img_menu_left;
    private ObjectAnimator mAnim;
    /**
     * Default background decoded once per fragment instance in setupViews and reused if setupViews
     * runs again, so the resource is not decoded twice.
     */
    private Bitmap bitmapLruCache;

    private boolean isplay;

    private boolean mHasNavigationBar;

    /**
     * Time in milliseconds of the last user activity or refresh. The periodic task and onResume
     * compare it with six minutes (360000 ms). onPause, updateBackbruond, userClickCount and
     * updateScrollTo reset it, and so does every refresh.
     */
    private long countTime = 0;

    /**
     * True only between onResume and onPause. The periodic task keeps running while paused, but
     * this flag stops it from sending refresh messages then.
     */
    private boolean isRefresh=false;

    private BlurredView lyRoot;
    private boolean mLayoutComplete = false;
    private SpringIndicator springIndicator;

    /**
     * Help overlay added once per app version by addHelpView. updateBackbruond removes it from
     * lyRoot.
     */
    private ImageView imgHelp = null;

    public boolean update = false;

    /**
     * Builds a custom dialog from dialog_vote and stores it in the static MainActivity.dialog. The
     * close image can dismiss it only through that field, so a dialog shown later the same way
     * takes over the reference.
     */
    public void vote() {
        View item = null;
        ImageView dv_image;
        Button dv_but;
        // number is also the topic index used by the hot-topic dialog; it is reset here as well.
        number = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        item = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vote, null);
        dv_image = (ImageView) item.findViewById(R.id.dv_image);
        dv_but = (Button) item.findViewById(R.id.dv_but);
        dv_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.dialog.dismiss();
            }
        });
        builder.setView(item);
        MainActivity.dialog = builder.show();
        Window window = MainActivity.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        MainActivity.dialog.show();
    }

    /**
     * Sends the saved location (longitude, latitude, city, area, street) together with the device
     * id. The request runs on the IO scheduler and the observer is called on the main thread.
     */
    public void getGPS() {
        LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
        RetrofitClientCompatibility.getInstance().mBaseApiService.gpscity(DeviceInfo.deviceId, locationInfo.lon, locationInfo.lat, "",
                locationInfo.pcity, locationInfo.parea, locationInfo.cityStreet).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<GpscityBean>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(GpscityBean value) {

                    }
                });
    }

    /**
     * Decodes the help image at full resource size and adds it as the last child of lyRoot, so it
     * draws above the pager. It stays there until updateBackbruond removes it. The application's
     * warningBell flag is set at the same time.
     */
    private void addHelpView() {
        WeatherApplication.instance.warningBell = true;
        imgHelp = new ImageView(getActivity());
        int resHelpId = R.mipmap.help1;
        Bitmap helpLruBmp = BitmapFactory.decodeResource(getResources(), resHelpId);
        imgHelp.setBackgroundDrawable(new BitmapDrawable(helpLruBmp) {
        });
        lyRoot.addView(imgHelp);
    }

    /**
     * Pager adapter over the current city list. getItem records each fragment it builds in the
     * fragments map by position, and the outer fragment reads the map to reach a page. An entry is
     * replaced whenever that position is built again.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        private HashMap<Integer, ArrayListFragment> fragments = new HashMap<>();
        List<City> citys;
        FragmentManager fm;
        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fm=fm;
        }
        /**
         * Bounds-checked read: a null list, or a position past the end, gives null. With three
         * cities, position 3 returns null instead of throwing.
         */
        public City getItemData(int postion) {
            if (null != citys && postion <= citys.size() - 1) {
                return citys.get(postion);
            } else {
                return null;
            }
        }
        /**
         * Linear scan that parses each city's string id as a long and returns the first position
         * whose id matches. It returns -1 when the list is null or no city matches. An id that is
         * not numeric makes Long.parseLong throw NumberFormatException.
         */
        public int getIndexByCityId(long cityId) {
            if(citys != null){
                for (int i = 0; i < citys.size(); i++){
                    City city = citys.get(i);
                    if(city != null && city.cityId != null){
                        if(cityId == Long.parseLong(city.cityId)){
                            return i;
                        }
                    }
                }
            }
            return -1;
        }
        /**
         * Stores the caller's list reference and rebuilds every page, because getItemPosition
         * returns POSITION_NONE. The indicator is attached to the pager again so it picks up the
         * new page count.
         */
        public synchronized void updateDatas(List<City> citys, boolean isPageLimit) {
            this.citys = citys;
            notifyDataSetChanged();
            springIndicator.setViewPager(scroolView);
            if(citys != null){
               // One second later, once per run while the application flag first is set, page 0
               // gets a language switch. The flag is cleared before page 0 is checked, so if page
               // 0 has not been built yet by then, the switch is not attempted again.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if(WeatherApplication.instance.first){
                           WeatherApplication.instance.first=false;
                           if(pageAdapter.getFragment(0) != null){
                               pageAdapter.getFragment(0).languageSwitch();
                           }
                       }
                   }
               },1000);
            }
        }
        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager shows nothing before the first
            // database load completes.
            if (citys != null) {
                return citys.size();
            }
            return 0;
        }
        @Override
        public Fragment getItem(int i) {
            // The fragment is created for the city at i and then handed the same city and index
            // again through updateCity. The map entry makes it reachable through getFragment.
            ArrayListFragment arrayListFragment = ArrayListFragment.newInstance(citys.get(i),i);
            arrayListFragment.updateCity(getItemData(i), i);
            fragments.put(i, arrayListFragment);
            return arrayListFragment;
        }
        public ArrayListFragment getFragment(int pos) {
            return fragments.get(pos);
        }
        // every page is recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        /**
         * The page the pager currently treats as primary, set in setPrimaryItem. onHiddenChanged
         * uses it to refresh that page when this fragment is shown again.
         */
        ArrayListFragment currentFragment;
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (ArrayListFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    private AnimationDrawable animationPraiseDrawable;
    private AnimationDrawable animationTreadDrawable;
    private ImageView user_click_anim_img;
    /**
     * Two-second countdown that userClickCount starts after playing a rating animation. The null
     * checks in onFinish matter because onPause sets both drawables to null, and the timer can
     * still finish afterwards.
     */
    private CountDownTimer timer = new CountDownTimer(2 * 1000, 1000) {
        @Override
        public void onFinish() {
            if (animationTreadDrawable != null && animationTreadDrawable.isRunning()) {
                animationTreadDrawable.stop();
            }
            if (animationPraiseDrawable != null && animationPraiseDrawable.isRunning()) {
                animationPraiseDrawable.stop();
            }
            user_click_anim_img.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    // true when the device has neither a menu key nor a back key
    public static boolean checkDeviceHasNavigationBar(Context context) {

        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();

        boolean hasBackKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Reports a navigation bar only when both keys are absent. A device with a hardware back
        // key but no menu key returns false.
        return !hasMenuKey && !hasBackKey;

    }

    /**
     * Reposts itself every 15 seconds from onCreateView until onDestroy removes it. It sends
     * REFRESH_CITY only when more than 360000 ms have passed since countTime and the fragment is
     * resumed. Example: if countTime is 0 and the checks fall at whole multiples of 15 s, the
     * check at 360 s sees exactly 360000, which is not greater, so the refresh fires at 375 s.
     */
    Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            if(System.currentTimeMillis() - countTime > 360000 && isRefresh) {
                // countTime is reset before the message is sent, so the next refresh needs another
                // full six minutes.
                countTime = System.currentTimeMillis();
                handler.sendEmptyMessage(REFRESH_CITY);
            }
            // The repost happens whether or not a refresh was sent, which keeps the 15-second loop
            // alive across pause and resume.
            handler.postDelayed(periodicRefreshTask,15*1000);
        }
    };

    /**
     * Asks the current page to changeOtherInfoView only when isLocate is false. If that page has
     * not been built yet, the call is skipped.
     */
    private void reloadCityDatas(boolean isLocate) {
        ArrayListFragment fragment = pageAdapter.getFragment(scroolView.getCurrentItem());
        if(fragment != null && !isLocate)
            fragment.changeOtherInfoView();
    }

    /**
     * listNumber holds the number of topics in the hot-topic dialog, and number holds the index of
     * the topic on screen. initView and vote both reset number.
     */
    int listNumber;
    int number;
    private MarqueeView notice_msg_content;
    private RelativeLayout msg_notice;
    private ViewFlipper vf_home_trumpet;
    private ImageView delete_text;
    private ImageView playMsg;
    /**
     * Set true as soon as any notice with a name is added. updateCityDataBackground uses it to
     * decide whether to show the notice strip again for the city that matches its name literal.
     */
    private boolean urgencyState = false;

    /**
     * Fills the flipper with one single-line TextView per notice that has a name, starts flipping
     * when there is more than one, and binds the delete and play buttons. A null or empty notice
     * list hides the strip instead. Any exception is caught and printed, which abandons the rest
     * of the setup.
     */
    public void initMarquee(CityAllMessage cam) {
        try {
            if (vf_home_trumpet != null && cam != null && cam.homeNoticeList != null && cam.homeNoticeList.size() > 0) {
                msg_notice.setVisibility(View.VISIBLE);
                if (cam.bgcolor != null && !TextUtils.isEmpty(cam.bgcolor)) {
                    msg_notice.setBackgroundColor(Color.parseColor("#BDffe401"));
                } else {
                    msg_notice.setBackgroundColor(Color.parseColor("#BDffe401"));
                }
                vf_home_trumpet.removeAllViews();
                // Alpha 150 out of 255 makes the strip's background colour a little more than half
                // opaque.
                msg_notice.getBackground().setAlpha(150);
                if (cam.homeNoticeList != null && cam.homeNoticeList.size() > 0) {
                    for (int i = 0; i < cam.homeNoticeList.size(); i++) {
                        final HomeNoticeBean dataBean = cam.homeNoticeList.get(i);
                        if (dataBean != null && dataBean.getWnname() != null) {
                            urgencyState = true;
                            TextView textView = new TextView(WeatherApplication.instance);
                            textView.setText(dataBean.getWnname());
                            textView.setSingleLine(true);
                            textView.setTextSize(14);
                            if (dataBean.getColor() != null && !TextUtils.isEmpty(dataBean.getColor())) {
                                // Color.parseColor throws IllegalArgumentException for a malformed
                                // colour. The outer catch then ends the whole setup, and later
                                // notices are never added.
                                textView.setTextColor(Color.parseColor(dataBean.getColor()));
                            } else {
                                textView.setTextColor(Color.parseColor("#ff071e"));
                            }
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The notice opens a web page only when it carries a non-empty
                                    // URL; otherwise a tap does nothing.
                                    if (dataBean.getWnurl() != null && !TextUtils.isEmpty(dataBean.getWnurl())) {
                                        CommWebActivity.launch(getContext(), dataBean.getWnurl(), "");
                                    }
                                }
                            });
                            // Notices without a name add no view. A flipper child index therefore
                            // equals its position in homeNoticeList only while every notice has a
                            // name, so the delete and play handlers below map it back with noticeListIndex.
                            this.vf_home_trumpet.addView(textView);

                        }
                    }
                    this.vf_home_trumpet.setFlipInterval(GlobalConstant.trumpetTime);
                    this.vf_home_trumpet.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
                    this.vf_home_trumpet.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top));
                    // With a single notice, or none, the flipper is left still. Flipping one child
                    // would only replay the same text.
                    if (this.vf_home_trumpet.getChildCount() > 1) {
                        this.vf_home_trumpet.startFlipping();
                    } else {
                        if (this.vf_home_trumpet.isFlipping()) {
                            this.vf_home_trumpet.stopFlipping();
                        }
                    }
                    this.vf_home_trumpet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                        }
                    });
                    delete_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ask the server to delete the notice currently shown
                            final int index = WeatherReportFragment.this.vf_home_trumpet.getDisplayedChild();
                            if (cam.homeNoticeList != null && cam.homeNoticeList.size() > 0) {
                                final int listIndex = noticeListIndex(cam.homeNoticeList, index);
                                HomeNoticeBean notice = cam.homeNoticeList.get(listIndex);
                                if (notice.getWnid() != null) {
                                    // Deletion happens on the server first. The local list and the
                                    // flipper change only inside the reply callback.
                                    NewRequestManager.getInstance().toDeleteMarquee(notice.getWnid(), new ResultCallback<String>() {
                                        @Override
                                        public void onError(int errorCode, String msg) {
                                            ToastHelper.showInfo("\u5220\u9664\u5931\u8d25", false);
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            if (response != null) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // getJSONObject throws when returnData is missing.
                                                    // The catch below then prints the error, and no
                                                    // toast is shown.
                                                    JSONObject retobj = jsonObject.getJSONObject("returnData");
                                                    // optInt returns 0 when ret is absent or not
                                                    // numeric, so such a reply is treated as a failure.
                                                    int ret = retobj.optInt("ret");
                                                    if (ret == 1) {
                                                        ToastHelper.showInfo("\u5220\u9664\u6210\u529f", false);
                                                        // The list entry and its view are removed together
                                                        // so the two stay aligned. This happens
                                                        // only after the server answers with ret equal to 1;
                                                        // any other reply leaves both untouched.
                                                        cam.homeNoticeList.remove(listIndex);
                                                        WeatherReportFragment.this.vf_home_trumpet.removeViewAt(index);
                                                        // Flipping is decided by the number of list entries
                                                        // left: with two or more it keeps going, and with
                                                        // one or none it stops.
                                                        if (cam.homeNoticeList.size() > 1) {
                                                            WeatherReportFragment.this.vf_home_trumpet.startFlipping();
                                                        } else {
                                                            WeatherReportFragment.this.vf_home_trumpet.stopFlipping();
                                                        }
                                                        // An empty list also hides the strip, so no blank
                                                        // bar is left on screen.
                                                        if (cam.homeNoticeList.size() <= 0) {
                                                            if (vf_home_trumpet != null) {
                                                                if (vf_home_trumpet.isFlipping()) {
                                                                    vf_home_trumpet.stopFlipping();
                                                                }
                                                            }
                                                            msg_notice.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        ToastHelper.showInfo("\u5220\u9664\u5931\u8d25", false);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ToastHelper.showInfo("\u5220\u9664\u5931\u8d25", false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Speaks the name of the notice on screen. The speech engine is created here
                    // if it does not exist yet.
                    playMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // read the notice currently shown aloud
                            final int index = WeatherReportFragment.this.vf_home_trumpet.getDisplayedChild();
                            if (cam.homeNoticeList != null && cam.homeNoticeList.size() > 0) {
                                HomeNoticeBean notice = cam.homeNoticeList.get(noticeListIndex(cam.homeNoticeList, index));
                                String name = notice.getWnname();
                                if (name != null && !TextUtils.isEmpty(name)) {
                                    if (tts == null) {
                                        initSST();
                                    }
                                    // QUEUE_FLUSH drops anything still being spoken, so a second
                                    // tap restarts with the newly shown notice instead of queueing
                                    // behind the first.
                                    tts.speak(name, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            }
                        }
                    });
                }
            } else {
                // Views are cleared only when the flipper was flipping. The strip is hidden in
                // every case.
                if (vf_home_trumpet != null && vf_home_trumpet.isFlipping()) {
                    vf_home_trumpet.stopFlipping();
                    vf_home_trumpet.removeAllViews();
                }
                msg_notice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the list position of the childIndex-th notice that has a name, because notices without
     * a name have no view. Example: list [A named, B unnamed, C named] and child 1. At i=0 shown
     * goes from 0 to 1. At i=1 the name check fails, so the short-circuit skips shown++. At i=2
     * shown equals 1, so it returns 2.
     */
    private int noticeListIndex(List<HomeNoticeBean> list, int childIndex) {
        for (int i = 0, shown = 0; i < list.size(); i++) {
            HomeNoticeBean bean = list.get(i);
            if (bean != null && bean.getWnname() != null && shown++ == childIndex) {
                return i;
            }
        }
        // Returned when no matching named entry exists; the child index itself is then used as the
        // list index.
        return childIndex;
    }

    /**
     * Resets the idle timer, passes state to the background blur, and takes the help overlay off.
     * removeView on a view that is no longer a child does nothing, so repeated calls are harmless.
     */
    public void updateBackbruond(int state) {
        countTime = System.currentTimeMillis();
        lyRoot.setBlurredLevel(state);
        if (imgHelp != null) {
            lyRoot.removeView(imgHelp);
        }
    }

    // plays the praise or tread animation after the user rated the weather
    public void userClickCount(Boolean isPraise) {
        PreventDoubleClickUtils.isFastDoubleClick();
        countTime = System.currentTimeMillis();
        // The Boolean argument is unboxed here, so passing null throws NullPointerException.
        if (isPraise) {
            // Built on first use and kept until onPause drops it. Four frames of 100 ms loop
            // (one-shot is false), so each cycle takes 400 ms and the two-second timer shows about
            // five cycles.
            if (animationPraiseDrawable == null) {
                animationPraiseDrawable = new AnimationDrawable();
                animationPraiseDrawable.addFrame(getResources().getDrawable(R.mipmap.index_zan0), 100);
                animationPraiseDrawable.addFrame(getResources().getDrawable(R.mipmap.index_zan1), 100);
                animationPraiseDrawable.addFrame(getResources().getDrawable(R.mipmap.index_zan2), 100);
                animationPraiseDrawable.addFrame(getResources().getDrawable(R.mipmap.index_zan3), 100);
                animationPraiseDrawable.setOneShot(false);
            }
            user_click_anim_img.setVisibility(View.VISIBLE);
            user_click_anim_img.setImageDrawable(animationPraiseDrawable);
            animationPraiseDrawable.start();
        } else {
            if (animationTreadDrawable== null) {
                animationTreadDrawable = new AnimationDrawable();
                animationTreadDrawable.addFrame(getResources().getDrawable(R.mipmap.index_cai0), 100);
                animationTreadDrawable.addFrame(getResources().getDrawable(R.mipmap.index_cai1), 100);
                animationTreadDrawable.addFrame(getResources().getDrawable(R.mipmap.index_cai2), 100);
                animationTreadDrawable.addFrame(getResources().getDrawable(R.mipmap.index_cai3), 100);
                animationTreadDrawable.setOneShot(false);
            }
            user_click_anim_img.setVisibility(View.VISIBLE);
            user_click_anim_img.setImageDrawable(animationTreadDrawable);
            animationTreadDrawable.start();
            // Only the negative rating also opens the report dialog, on top of its animation.
            ReportWeatherDialog dialog = new ReportWeatherDialog(getContext());
            dialog.show();
        }
        // The countdown hides the animation image and stops the drawable two seconds after the
        // tap.
        timer.start();
    }

    /**
     * Key of the background now shown. updateWeatherBackgroud does nothing when asked for the same
     * key again. It starts empty, so the first non-empty key always loads.
     */
    private String lastBgResId = "";
    private TextToSpeech tts;
    /**
     * Message codes handled in handleMessage; each value must stay unique among all the codes the
     * handler switches on.
     */
    private static final int UPDATE_WEATHER_BACKGROUD = 33;
    private static final int SHARESUCCESS = 55;
    private static final int CHANGECITY = 56;
    private static final int SHAREFAIL = 128;
    private static final int SHARETEXT = 81;
    private static final int SAVEBITMAP = 49;
    private static final int SHARESUCCESS_NO_REFRESH = 786;
    private static final int LIST = 83;

    /**
     * Decodes a cached background file off the main thread. params[0] is the cache file path and
     * params[1] is the background key. onPostExecute runs on the UI thread and hands a non-null
     * result to the blurred root view.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                lyRoot.setBlurredImg(result);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File file = new File(params[0]);
            Bitmap result = null;
            // Keys under the bg/sz_bg prefix are either read as a plain image file or decrypted,
            // depending on Util.isNewImage. Every other key is always decrypted at screen size
            // converted to dp.
            if (params[1].contains("bg/sz_bg")) {
                if (Util.isNewImage(params[1])) {
                    result = Util.readFileBitmap(WeatherReportFragment.context, params[0]);
                } else {
                    result = Util.getAesDecryptBitmap(file, PxUtil.px2dip(DeviceInfo.width),
                            PxUtil.px2dip(DeviceInfo.height));
                }
            } else {
                result = Util.getAesDecryptBitmap(file, PxUtil.px2dip(DeviceInfo.width),
                        PxUtil.px2dip(DeviceInfo.height));
            }

            // an unreadable cache file is removed so it gets downloaded again
            if (result == null) {
                file.delete();
            }
            return result;
        }
    }

    /**
     * Text for sharing. The SHARETEXT message fills it from the current city's transmit field, and
     * an empty field leaves the previous text in place.
     */
    String shareText = "";

    /**
     * Created with the no-argument Handler constructor while the fragment is built on the main
     * thread, so every message here runs on the UI thread. Views given this handler in setupViews,
     * and callers of getHandler, post to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayListFragment fragment;
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY_TIME:
                    if (isplay) {
                        isplay = false;
                        if (WeatherApplication.instance.isChinese) {
                            titleBar.setRightLeftButtonImageResource(R.mipmap.icon_title_voice_normal);
                        }
                    }
                    break;
                case PAGE_CHANGED:
                    // Drops any PAGE_CHANGED copies still queued, so a burst of page changes runs
                    // onPageChanged once.
                    removeMessages(PAGE_CHANGED);
                    onPageChanged();
                    break;
                case SHAREFAIL:
                    ToastHelper.showInfo("\u5206\u4eab\u5931\u8d25", false);
                    // Both share results restart the main activity through refreshMainAct;
                    // SHARESUCCESS_NO_REFRESH only shows the toast.
                    refreshMainAct();
                    break;
                case SHARESUCCESS:
                    ToastHelper.showInfo("\u5206\u4eab\u6210\u529f", false);
                    refreshMainAct();
                    break;
                case SHARESUCCESS_NO_REFRESH:
                    ToastHelper.showInfo("\u5206\u4eab\u6210\u529f", false);
                    break;
                case UPDATE_WEATHER_BACKGROUD:
                    // The retry sent by updateForcastData lands here and reloads the whole city
                    // list from the database.
                    loadCityDatas(true);
                    break;
                case SHARETEXT:
                    if (!TextUtils.isEmpty(City.getCurCity().getCityAllMessage().transmit)) {
                        shareText = City.getCurCity().getCityAllMessage().transmit;
                    }
                    break;
                case SAVEBITMAP:
                    try {
                        ToastHelper.showInfo("\u5206\u4eab\u6210\u529f", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("wwwwwwww", e.toString());
                        ToastHelper.showInfo("\u83b7\u53d6\u622a\u56fe\u5931\u8d252\uff0c\u8bf7\u91cd\u8bd5", false);
                        refreshMainAct();
                    }
                    break;
                case CHANGECITY:
                    // arg1 carries the page index. The title and background are updated before the
                    // page itself is told it was turned to.
                    updateCityDataBackground(msg.arg1);
                    fragment = pageAdapter.getFragment(msg.arg1);
                    if(fragment != null)
                        fragment.pageTurning();
                    break;
                case REFRESH_CITY:
                    // Builds a LocationInfo from the most recent fix only when a fix, its
                    // coordinates, a city and an address are all present. Otherwise the saved
                    // location stays unchanged.
                    BDLocation location = BaiduMapManager.getInstance().getRecentLocation();
                    if (location != null) {
                        LatLng ll = BaiduMapManager.getInstance().getRecentLatLng();
                        if (ll != null) {
                            if (location.getCity() != null && !TextUtils.isEmpty(location.getAddrStr())) {
                                LocationInfo info = new LocationInfo();
                                String areaStr = location.getAddrStr();
                                String city = location.getCity().trim();
                                // keep only the part of the address after the city name
                                if (!TextUtils.isEmpty(areaStr)) {
                                    if (areaStr.contains(city))
                                        areaStr = areaStr.substring(areaStr.indexOf(city) + city.length());
                                }
                                info.setLat(ll.latitude + "");
                                info.setLon(ll.longitude + "");
                                info.setParea(location.getDistrict());
                                info.setPcity(city);
                                info.setCityStreet(areaStr);
                                SharedPreferenceUtils.saveLocation(info);
                            }
                        }
                    }
                    // Runs whether or not a new location was saved.
                    reloadCityDatas(true);
                    break;
                case LIST:
                    // The city list opens only in Chinese mode; in English mode this message does
                    // nothing.
                    if (WeatherApplication.instance.isChinese) {
                        Intent intent = new Intent(context, CityWeatherSearchActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.not_anim);
                    }
                    break;
            }
        }
    };

    /**
     * Finishes the hosting activity and starts MainActivity again with
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT. Both transitions use the no-animation resource, so the
     * restart is not visible as a screen change.
     */
    private void refreshMainAct() {
        getActivity().finish();
        Intent intent = new Intent(WeatherApplication.instance, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.not_anim, R.anim.not_anim);
    }

    /**
     * Wires the pager, adapter and indicator first. It then stores the screen size in DeviceInfo
     * before anything reads it: the background decode below and later image decodes use those
     * values.
     */
    protected void setupViews(View v) {
        lyRoot =  v.findViewById(R.id.lyRoot);
        scroolView= v.findViewById(R.id.scroolView);
        pageAdapter = new MyAdapter(getChildFragmentManager());
        scroolView.setAdapter(pageAdapter);
        // Keeps up to five pages on each side of the current one alive, so their fragments stay
        // built and can be reached through getFragment.
        scroolView.setOffscreenPageLimit(5);
        springIndicator= v.findViewById(R.id.indicator);
        springIndicator.setHandler(handler);
        msg_notice = v.findViewById(R.id.notice_msg);
        vf_home_trumpet = v.findViewById(R.id.vf_home_trumpet);
        delete_text = v.findViewById(R.id.delete_text);
        playMsg = v.findViewById(R.id.icon_2);
        notice_msg_content = v.findViewById(R.id.notice_msg_content);
        DisplayMetrics dm= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        DeviceInfo.width = dm.widthPixels;
        DeviceInfo.height = dm.heightPixels;
        int resId = R.mipmap.sz_bg7_1;
        // from Android 4.4 on the content is laid out below the status bar
        if(Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) getResources()
                    .getDimension(R.dimen.titlebar_height));
            // From API 19 on, the title bar is pushed down by the status bar height. The pager
            // starts at a fixed dimension from the top.
            int mStatusBarHeight = getStatusBarHeight();
            lp.topMargin= mStatusBarHeight;
            titleBar.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lp2.topMargin=(int) getResources().getDimension(R.dimen.screen_w_0_2);
            scroolView.setLayoutParams(lp2);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.screen_h_0_03));
            int titleBarHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
            // The indicator sits two thirds of the way down the title bar, below the status bar.
            // With a title bar of 48 px and a status bar of 24 px: 48 - 48/3 + 24 = 48 - 16 + 24 =
            // 56 px. The division is integer division.
            lp3.topMargin = titleBarHeight - (titleBarHeight / 3) + mStatusBarHeight;
            springIndicator.setLayoutParams(lp3);
        }
        if (bitmapLruCache == null) {
            bitmapLruCache = Util.getBitmapFromResource(getResources(),
                    resId, PxUtil.px2dip(DeviceInfo.width), PxUtil.px2dip(DeviceInfo.height));
        }
        lyRoot.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmapLruCache));
        titleBar.getState(0);
        // The city-list button exists only in Chinese mode, and the left-button click handler
        // checks the same flag again.
        if (WeatherApplication.instance.isChinese)
            titleBar.setLeftButtonVisible(View.VISIBLE);
        else
            titleBar.setLeftButtonVisible(View.GONE);
        titleBar.setLeftButtonBackgroundResource(R.mipmap.icon_citylist);
        titleBar.setLeftButtonLayoutParams((int) getResources().getDimension(R.dimen.screen_h_0_05), (int) getResources().getDimension(R.dimen.screen_h_0_05));
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                if (WeatherApplication.instance.isChinese) {
                    Intent intent = new Intent(context, CityWeatherSearchActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.not_anim);
                }
            }

            @Override
            public void onRightButtonClick() {
            }
        });
        titleBar.setHandler(handler);
        // switches between Chinese and English
        titleBar.setRightLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language choice is saved as the boolean state in a preferences file named by
                // the application's language field. commit writes it synchronously, before the UI
                // changes.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(WeatherApplication.instance.language, Context.MODE_APPEND);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                ArrayListFragment fragment = pageAdapter.getFragment(scroolView.getCurrentItem());
                if (WeatherApplication.instance.isChinese) {
                    WeatherApplication.instance.isChinese = false;
                    edit.putBoolean("state",false);
                    edit.commit();
                    // In English mode paging is turned off and the indicator and city-list button
                    // are hidden, so only the current page can be used. A sticky LanguageSwitching
                    // event lets subscribers that register later see the choice.
                    scroolView.setScrollble(WeatherApplication.instance.isChinese);
                    springIndicator.setVisibility(View.GONE);
                    titleBar.setLeftButtonVisible(View.GONE);
                    EventBus.getDefault().postSticky(new CityNameBean.LanguageSwitching(false));
                    titleBar.setRightLeftTextResource("EN");
                    setTopTitlleContent("\u6df1\u5733", null, true);
                    fragment.languageSwitch();
                } else {
                    WeatherApplication.instance.isChinese = true;
                    edit.putBoolean("state",true);
                    edit.commit();
                    scroolView.setScrollble(WeatherApplication.instance.isChinese);
                    springIndicator.setVisibility(View.VISIBLE);
                    titleBar.setLeftButtonVisible(View.VISIBLE);
                    EventBus.getDefault().postSticky(new CityNameBean.LanguageSwitching(true));
                    titleBar.setRightLeftTextResource("\u4e2d");
                    setTopTitlleContent("\u6df1\u5733", null, true);
                    fragment.languageSwitch();
                }
            }
        });
        user_click_anim_img = v.findViewById(R.id.user_click_anim_img);
        // Applies the English-mode layout when the fragment starts in English, matching what the
        // toggle does.
        if(!WeatherApplication.instance.isChinese){
            scroolView.setScrollble(WeatherApplication.instance.isChinese);
            springIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform's status bar dimension by name. An id of 0 means it was not found, and
     * the method then returns 0, so no top margin is added.
     */
    public int getStatusBarHeight(){
        int result=0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId>0){
            result= getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A change in the number of cities reloads the list and refreshes the location at once,
     * without waiting for the six-minute gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityNumChanged data) {
        loadCityDatas(true);
        handler.sendEmptyMessage(REFRESH_CITY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityOrderChanged event) {
        loadCityDatas(false);
    }

    /**
     * Sticky subscription: an event posted before this fragment registered is still delivered when
     * it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAutoCityChanged event) {
        reloadCityDatas(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAutoRefreshDatas event) {
        reloadAllCityDatas();
    }

    /**
     * Reads every city on a worker thread through ThreadHelper and passes the result to the
     * adapter in onSucceed. isPageLimit is passed through unchanged.
     */
    private void loadCityDatas(final boolean isPageLimit) {
        ThreadHelper.executeWithCallback(new Executable<List<City>>() {
            @Override
            public List<City> execute() throws Exception {
                return CityDB.getInstance().getAllCities();
            }
        }, new UINotifyListener<List<City>>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
            }

            @Override
            public void onSucceed(List<City> result) {
                super.onSucceed(result);
                pageAdapter.updateDatas(result, isPageLimit);
            }
        });
    }

    public boolean isCurrentIndex(int id) {
        if (id == scroolView.getCurrentItem()) {
            return true;
        }
        return false;
    }

    /**
     * Starts the city load, the location report and the hot-topic request before any view exists.
     * The vote dialog check follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCityDatas(true);
        getGPS();
        getHot();

        // the vote dialog is shown once, until the deadline passes
        long time= TimeUtil.timeJudgment("yyyy-MM-dd HH:mm",TimeUtil.
                getCurrentTime("yyyy-MM-dd HH:mm"),"2021-07-23 18:00","HH");
        // When the time comparison returns a negative value and no vote marker is saved yet, a
        // marker is saved and the dialog shown. Later launches find the marker and skip it.
        if (time<0){
            String location = VoteKeep.readLocation(getActivity());
            if (TextUtils.isEmpty(location)){
                VoteKeep.saveLocation(getActivity(), "22");
                vote();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Comes from PxUtil, while the listener registration below uses this class's own static
        // check.
        mHasNavigationBar = PxUtil.checkDeviceHasNavigationBar(getContext());
        LogUtil.d(WeatherReportFragment.class,"mHasNavigationBar"+mHasNavigationBar);
        // The view is built once per fragment instance and cached. Setup (context, countTime,
        // title bar, views, the refresh loop and speech) runs only on that first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_city_message, null);
            context = getActivity();
            mRes = getResources();
            countTime = System.currentTimeMillis();
            titleBar  = TitleBar.initTitleBar(rootView);
            setupViews(rootView);
            // Starts the 15-second refresh loop; onDestroy removes it.
            handler.post(periodicRefreshTask);
            initSST();
            if (checkDeviceHasNavigationBar(getActivity())) {
                mLayoutComplete = true;
                lyRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }

            // the help overlay is shown once per app version
            if(TextUtils.isEmpty(SharedPreferenceUtils.getVersion()) || !DeviceInfo.ver.equals(SharedPreferenceUtils.getVersion())) {
                // Example: a saved version that is empty or differs from DeviceInfo.ver shows the
                // overlay and stores the current version. An equal saved version skips it.
                SharedPreferenceUtils.saveVersion(DeviceInfo.ver);
                addHelpView();
            }
        }else {
            // A cached view still attached to its old parent must be detached before it is
            // returned, because a view can have only one parent and adding it again throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Creates the speech engine only once. Initialisation is asynchronous: onInit sets the locale
     * to Locale.CHINA, and if language data is missing or unsupported it only logs.
     */
    private void initSST() {
        if(tts == null) {
            tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.CHINA);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            LogUtil.d(WeatherReportFragment.class, "\u4e0d\u652f\u6301\u8be5\u8bed\u97f3");
                        }
                    }
                }
            });
        }
    }

    // loads the hot topics and shows them in a dialog
    public void getHot(){
        // The request body is the common parameters plus a Param object. That object has empty
        // cityid and obtid, isauto set to 0, the screen width and height, and the saved city ids.
        // A JSON error is caught and only printed.
        try {
            JSONObject jsonObject= NewRequestManager.getInstance().setCommParameter();
            String cityIds = CityDB.getInstance().getCityIds();
            JSONObject jsonObject2=new JSONObject();
            jsonObject2.put("cityid","");
            jsonObject2.put("obtid","");
            jsonObject2.put("isauto","0");
            jsonObject2.put("w", DeviceInfo.width);
            jsonObject2.put("h", DeviceInfo.height);
            jsonObject2.put("cityids", cityIds);
            jsonObject.put("Param", jsonObject2);
            RetrofitClient8080.getInstance().mBaseApiService.IndexV41(jsonObject.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NoDialogObserver<HotBean>(getActivity()) {
                        @Override
                        public void onNext(HotBean hotBean) {
                            List<HotBean.ReturnDataBean.HotTopicsBean> hotTopics = hotBean.getReturnData().getHotTopics();
                            if (hotTopics!=null&&hotTopics.size()>0){
                                // The dialog appears only in Chinese mode and only when at least
                                // one topic came back.
                                if (WeatherApplication.instance.isChinese) {
                                    initView(hotTopics);
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the topics one at a time in a dialog, starting at index 0. Topics whose issele is 9
     * carry a detail link, and the button then opens it instead of moving to the next topic.
     */
    public void initView(final List<HotBean.ReturnDataBean.HotTopicsBean> hotTopics) {
        listNumber=hotTopics.size();
        number=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hot, null);
        final TextView title = (TextView) item.findViewById(R.id.dg_text);
        ImageView imageView = (ImageView) item.findViewById(R.id.dh_image);
        final Button button2 = (Button) item.findViewById(R.id.dh_ll_but2);
        LinearLayout mLineLayout = (LinearLayout) item.findViewById(R.id.dh_ll);
        // with a single topic the next button is only shown for a detail link
        if (hotTopics.size()==1){
            button2.setVisibility(View.GONE);
            if (hotTopics.get(number).getIssele().equals("9")){
                button2.setVisibility(View.VISIBLE);
                button2.setText("\u67e5\u770b\u8be6\u60c5");
            }
        }
        // Before the dialog is built, a delete request is sent for each topic without a detail
        // link.
        deleteHot(hotTopics);
        title.setText(hotTopics.get(number).getWnname());
        title.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (listNumber==1){
            if (hotTopics.get(number).getIssele().equals("9")){
                button2.setVisibility(View.VISIBLE);
                button2.setText("\u67e5\u770b\u8be6\u60c5");
                // For a single topic with a link, the topic id is appended to a comma-separated
                // list in the TIME preferences, together with today's date. Example: saved code a
                // with id b gives a,b; an empty saved code gives just b.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(WeatherApplication.instance.TIME, Context.MODE_PRIVATE);
                String code = sharedPreferences.getString("code", "");
                String codes = "";
                if (!TextUtils.isEmpty(code)){
                    codes = code+","+hotTopics.get(number).getWnid();
                }else {
                    codes = hotTopics.get(number).getWnid();
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("time", TimeUtil.getCurrentTime("yyyy-MM-dd"));
                edit.putString("code", codes);
                edit.commit();
            }else {
                // A single topic without a link disables the button and gives it the end-of-list
                // look.
                button2.setBackgroundResource(R.drawable.hot_but_background3);
                button2.setEnabled(false);
                button2.setTextColor(Color.WHITE);
                button2.setText("\u6ca1\u6709\u4e86");
            }
        }
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotTopics.get(number).getIssele().equals("9")){
                    StringBuffer stringBuffer= new StringBuffer(hotTopics.get(number).getWnurl());
                    // The detail URL gets the device type, device id, zero coordinates and the
                    // topic id as its grid code.
                    stringBuffer.append("?&type="+DeviceInfo.type)
                            .append("&uid="+DeviceInfo.deviceId)
                            .append("&lon=0&lat=0")
                            .append("&gridcode="+hotTopics.get(number).getWnid());
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",stringBuffer.toString());
                    intent.putExtra("title",hotTopics.get(number).getWnname());
                    getActivity().startActivity(intent);
                }
                else {
                    // Moves to the next topic. The ++number and --number pair only tests whether
                    // the shown topic is the last one and leaves number on the shown index.
                    // Example with three plain topics: the first tap shows index 1 (2 is not 3);
                    // the second shows index 2, 3 equals 3, so the button is disabled.
                    number++;
                    if (hotTopics.get(number).getIssele().equals("9")){
                        title.setText(hotTopics.get(number).getWnname());
                        button2.setText("\u67e5\u770b\u8be6\u60c5");
                    }else if (number < listNumber){
                        title.setText(hotTopics.get(number).getWnname());
                        if (++number == listNumber){
                            button2.setBackgroundResource(R.drawable.hot_but_background3);
                            button2.setEnabled(false);
                            button2.setTextColor(Color.WHITE);
                            button2.setText("\u4e0b\u4e00\u6761");
                        }
                        --number;
                    }
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.dialog.dismiss();
            }
        });

        builder.setView(item);
        MainActivity.dialog = builder.show();
        Window window = MainActivity.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        MainActivity.dialog.show();
    }

    @Override
    public void onClick(View v) {
        City.getCurCity().getCityAllMessage();
    }

    /**
     * Sends a topic id and a count to the hotTopicMore endpoint. It runs on the IO scheduler and
     * the observer is called on the main thread.
     */
    public void statistical(String wnid, String count) {
        RetrofitClient8080.getInstance().mBaseApiService.hotTopicMore(wnid,count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DialogObserver<hotTopicMoreBean>(getActivity()) {
                    @Override
                    public void onNext(hotTopicMoreBean hotTopicMoreBean) {

                    }
                });
    }

    /**
     * Asks the server to delete every hot topic that has no detail link.
     * @param hotTopics
     */
    public void deleteHot(List<HotBean.ReturnDataBean.HotTopicsBean> hotTopics) {
        // One request per topic without a detail link. The requests are independent, none is
        // awaited, and errors are ignored.
        for (int i=0;i<hotTopics.size();i++){
            if (!hotTopics.get(i).getIssele().equals("9")) {
                    if (hotTopics.get(i).getWnid() != null) {
                        NewRequestManager.getInstance().toDeleteMarquee(hotTopics.get(i).getWnid(), new ResultCallback<String>() {
                            @Override
                            public void onError(int errorCode, String msg) {
                            }
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject retobj = jsonObject.getJSONObject("returnData");
                                        retobj.optInt("ret");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
        }
    }

    /**
     * Reuses the hot-topic dialog layout for a policy notice, replacing its title, text and button
     * label. Like the other dialogs it is kept in MainActivity.dialog so the close image can
     * dismiss it.
     */
    public void firstTime() {
        Button button2;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hot, null);
            TextView title = (TextView) item.findViewById(R.id.dg_text);
            ImageView imageView = (ImageView) item.findViewById(R.id.dh_image);
            button2 = (Button) item.findViewById(R.id.dh_ll_but2);
            LinearLayout mLineLayout = (LinearLayout) item.findViewById(R.id.dh_ll);
            TextView tv_title = item.findViewById(R.id.dh_text_title);
            tv_title.setText("\u9690\u79c1\u653f\u7b56");
            title.setText("\u4e3a\u4fdd\u969c\u60a8\u7684\u5408\u6cd5\u6743\u76ca\uff0c\u8bf7\u9605\u8bfb\u300a\u9690\u79c1\u653f\u7b56\u300b");
            button2.setText("\u67e5\u770b\u8be6\u60c5");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuffer stringBuffer= new StringBuffer();
                    // The page address is Configer.URL_YSZC with the device type added as a query
                    // parameter.
                    stringBuffer.append(Configer.URL_YSZC).append("?type=").append(DeviceInfo.type);
                    Log.e("url",stringBuffer.toString());
                    CommonWebviewActivity.launch(getActivity(), stringBuffer.toString(), "\u9690\u79c1\u653f\u7b56",3);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.dialog.dismiss();
                }
            });


            builder.setView(item);
            MainActivity.dialog = builder.show();
            Window window = MainActivity.dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            window.setAttributes(params);

            MainActivity.dialog.show();
        }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the current page refreshes its robot status from its own
        // cached mCam. On hiding, sound stops and the play flag is cleared.
        if(!hidden){
            if (pageAdapter != null  && pageAdapter.currentFragment != null)
                pageAdapter.currentFragment.updateRobotStatus(pageAdapter.currentFragment.mCam);
        }else{
            WeatherApplication.instance.soundManager.stop();
            isplay = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        // citySelectNub holds a city id to jump to, and -1 means none. It is cleared only when the
        // id is found among the pages, so an id not found yet stays for the next resume.
        if (WeatherApplication.instance.citySelectNub != -1) {
            // delayed so the page index is looked up after the data has been updated
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final long cityId = WeatherApplication.instance.citySelectNub;
                    int index = pageAdapter.getIndexByCityId(cityId);
                    if(index >= 0 && index < pageAdapter.getCount()) {
                        scroolView.setCurrentItem(index);
                        WeatherApplication.instance.citySelectNub = -1;
                    }
                }
            }, 100);
        }
        long l = System.currentTimeMillis();
        // Example: paused at t and resumed at t plus seven minutes. onPause set countTime to t, so
        // 420000 ms is more than 360000 ms and a location refresh is sent at once.
        if (l - countTime > 6 * 60 * 1000) {
            countTime = l;
            handler.sendEmptyMessage(REFRESH_CITY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic task from sending refresh messages while paused. The countTime reset
        // means time spent away counts toward the next refresh.
        isRefresh = false;
        countTime = System.currentTimeMillis();
        // The image is cleared before each drawable is stopped and dropped, so the view no longer
        // holds it. userClickCount builds a fresh one on the next tap.
        if (animationTreadDrawable != null) {
            user_click_anim_img.setImageDrawable(null);
            animationTreadDrawable.stop();
            animationTreadDrawable = null;
        }
        if (animationPraiseDrawable != null) {
            user_click_anim_img.setImageDrawable(null);
            animationPraiseDrawable.stop();
            animationPraiseDrawable = null;
        }
        WeatherApplication.instance.soundManager.stop();
        isplay = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 15-second loop first, so no refresh message is queued during teardown.
        handler.removeCallbacks(periodicRefreshTask);
        if (vf_home_trumpet != null) {
            if (vf_home_trumpet.isFlipping()) {
                vf_home_trumpet.stopFlipping();
            }
            vf_home_trumpet.removeAllViews();
        }
        if(lyRoot != null){
            // A recycled bitmap can no longer be drawn, so each reference is set to null in the
            // same step as its recycle.
            if(lyRoot.mBlurredBitmap != null){
                lyRoot.mBlurredBitmap.recycle();
                lyRoot.mBlurredBitmap = null;
            }
            if(lyRoot.mOriginBitmap != null){
                lyRoot.mOriginBitmap.recycle();
                lyRoot.mOriginBitmap = null;
            }
            if(lyRoot.mBlurredImg != null){
                lyRoot.mBlurredImg = null;
            }
            if(lyRoot.mOriginImg != null){
                lyRoot.mOriginImg = null;
            }
            if(lyRoot.blurredview_transparent_img != null){
                lyRoot.blurredview_transparent_img = null;
            }
        }
        if (notice_msg_content != null) {
            if (notice_msg_content.isScroll()) {
                notice_msg_content.setScroll(false);
                notice_msg_content = null;
            }
        }

        // Stops speech in progress and releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Sets the title and background directly from a given city. Any exception from the background
     * update is swallowed, so the title change still stands.
     */
    public void updateCityDataBackground2(City entity) {
        int currentItem = scroolView.getCurrentItem();
        setTopTitlleContent(entity.cityName, entity.cityId, entity.isAuto);
        try {
            updateWeatherBackgroud(entity.getCityAllMessage(),entity.wnownew);
        } catch (Exception e) {
        }
    }

    /**
     * Lets the page at curIndex report its city and copies the page's scroll offset into the blur
     * level, so the background blur matches the page being shown.
     */
    public void updateCityDataBackground(int curIndex) {
        int currentItem = scroolView.getCurrentItem();
        ArrayListFragment fragment = pageAdapter.getFragment(curIndex);
        if(fragment != null) {
            City entity = fragment.changeCity(curIndex);
            lyRoot.setBlurredLevel(fragment.getScrollY());
            String cityName = entity.cityName;
            // The notice strip is hidden for every city except the one matching this name literal.
            // For that city it reappears only after a named notice has been shown.
            if(!cityName.equals("\u6df1\u5733")){
                msg_notice.setVisibility(View.GONE);
            }else{
                if(urgencyState){
                    msg_notice.setVisibility(View.VISIBLE);
                }
            }
            setTopTitlleContent(cityName, entity.cityId, entity.isAuto);
            try {
                if (entity.getCityAllMessage() != null) {
                    updateWeatherBackgroud(entity.getCityAllMessage(), entity.wnownew);
                } else {
                    updateWeatherBackgroud(null, entity.wnownew);
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(CityNameBean.CityName event) {
        // A sticky title event always counts as automatic, and setTopTitlleContent still ignores
        // it unless it matches the current page's city.
        setTopTitlleContent(event.name, event.cityID, true);
    }

    private void setTopTitlleContent(String cityName, String cityId, boolean isAuto) {
        // ignore titles for a city other than the one on the current page
        if (!TextUtils.isEmpty(cityId)) {
            City itemData = pageAdapter.getItemData(scroolView.getCurrentItem());
            if (itemData != null && !itemData.cityId.equals(cityId)) {
                return;
            }
        }
        // The plain title is set first. Every early return below leaves at least the city name in
        // place.
        titleBar.setTitleAddDrawable(cityName, null);
        titleBar.setTitle(cityName);
        if (isAdded()) {
            JSONObject location = NewRequestManager.getInstance().getLocation();
            try {
                // An empty pcity returns with the plain title and leaves the language toggle as it
                // was. A missing pcity key makes getString throw JSONException, which is caught
                // and printed.
                if (TextUtils.isEmpty(location.getString("pcity"))) {
                    return;
                }
                if (WeatherApplication.instance.isChinese) {
                    // The located marker is the city name with a fixed suffix. When it equals the
                    // application's cityNameMark, the location icon is drawn next to the title.
                    String locatedName = cityName + "(\u5b9a\u4f4d)";
                    if (!TextUtils.isEmpty(WeatherApplication.cityNameMark)
                            && locatedName.equals(WeatherApplication.cityNameMark)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_located_place);
                        // The bounds start 2 px from the top, so the icon is drawn two pixels
                        // shorter than its minimum height.
                        drawable.setBounds(0, 2, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        titleBar.setTitleAddDrawable(cityName, drawable);
                    } else {
                        titleBar.setTitleAddDrawable(cityName, null);
                    }
                    // The language toggle appears only for titles containing the fixed name
                    // literal. In Chinese mode it is labelled EN.
                    if (cityName.indexOf("\u6df1\u5733") > -1) {
                        titleBar.setRightLeftTextVisible(View.VISIBLE);
                        titleBar.setRightLeftTextResource("EN");
                    } else {
                        titleBar.setRightLeftTextVisible(View.GONE);
                    }
                } else if (cityName.indexOf("\u6df1\u5733") > -1) {
                    titleBar.setRightLeftTextVisible(View.VISIBLE);
                    titleBar.setRightLeftTextResource("\u4e2d");
                    titleBar.setTitleAddDrawable("shenzhen", null);
                } else {
                    titleBar.setRightLeftTextVisible(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // While the fragment is not attached, the language toggle is hidden.
            titleBar.setRightLeftTextVisible(View.GONE);
        }
    }

    /**
     * Exposes the main-thread handler so other components can post the message codes handled
     * above.
     */
    public Handler getHandler() {
        return handler;
    }

    List<City> cityList = new ArrayList<>();
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getWeatherData(CityNameBean.WeatherData weatherData) {
        // A sticky event replaces the list. Only a non-empty list reaches the adapter, and the
        // adapter is skipped until setupViews has created it.
        cityList = weatherData.list;
        if(cityList != null) {
            if(cityList != null && cityList.size() > 0){
                if(pageAdapter != null)
                    pageAdapter.updateDatas(cityList,true);
            }
        }
    }

    @Subscribe(sticky = true)
    public void getSpeech(CityNameBean.coordinates speech) {
    }

    private void reloadAllCityDatas() {
        int count = pageAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
            }
        }
    }

    private void updateWeatherBackgroud(CityAllMessage cam,String wnownews) {

        // The background key comes from the city message. When that is empty, wnownews is used and
        // written back into the message, so the next call finds it there. If both are empty, the
        // current background stays.
        String mIndexBg = cam != null ? cam.wnow : null;
        if (TextUtils.isEmpty(mIndexBg)){
            if (TextUtils.isEmpty(wnownews)){
                return;
            }
            mIndexBg = wnownews;
            if (cam != null) {
                cam.wnow = wnownews;
            }
        }

        if (!mIndexBg.equals(lastBgResId)) {
            // The key is recorded before loading starts. Repeated calls with the same key, even
            // while a load is still running, return without starting another.
            lastBgResId = mIndexBg;
            String path;
            String mIndexBgPath = mIndexBg;
            try {
                path = AppHelper.getCacheDir(AsyncImageLoader.ImageType.INDEX);
                if (mIndexBg.contains("/")) {
                    // Only the last path segment names the cache file. Example: a/b/c.jpg is
                    // cached as c.jpg, while the download below still uses the full key.
                    mIndexBgPath = mIndexBg.substring(mIndexBg.lastIndexOf("/") + 1);
                }
                File file = new File(path + mIndexBgPath);
                // memory cache first, then the encrypted file cache, then the network
                Bitmap bitmap = WeatherApplication.instance.getBitmapLruCache(mIndexBg);
                if (bitmap != null) {
                    lyRoot.setBlurredImg(bitmap);
                }else {
                    if (file.exists()) {
                        // The order of the array matches what MyAsyncTask reads: the file path
                        // first, then the key.
                        String[] paths = new String[]{file.toString(), mIndexBg};
                        new MyAsyncTask().execute(paths);
                    } else {
                        if (NetUtil.isNetworkAvailable()) {
                            StringBuffer sb = new StringBuffer();
                            String fileName = mIndexBgPath;
                            String cacheDir = path;
                            sb.append("http://images.weather.example/").append("webcache/appimagesnew/").append(mIndexBg);

                            Request request = new Request.Builder().url(sb.toString()).build();
                            // OkHttp runs this callback on a background thread. That is why the
                            // decoded bitmap is applied through runOnUiThread.
                            OkHttpUtils.getOkHttpClient(mIndexBg).client.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // On a failed request or a non-success status, nothing is
                                    // applied, and the current background stays.
                                    if (!response.isSuccessful()) {
                                        response.close();
                                    } else {
                                        final byte[] bytes = response.body().bytes();
                                        // The raw bytes are encrypted into the cache file first,
                                        // so the next request for this key takes the file path
                                        // instead of the network.
                                        Util.aesEncrypt(bytes, cacheDir + fileName);
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(file.getPath(), options);
                                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                        // The bounds pass fills in the image size. The sample size
                                        // then scales the image to the screen's shorter side and
                                        // total pixel count before the full decode.
                                        options.inSampleSize = Util.computeSampleSize(options,
                                                Math.min(DeviceInfo.width, DeviceInfo.height), DeviceInfo.width * DeviceInfo.height);
                                        options.inJustDecodeBounds = false;
                                        options.inInputShareable = true;
                                        options.inPurgeable = true;
                                        final Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                        // A fragment that has been detached has no activity, and
                                        // the decoded bitmap is then dropped.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (decodedBitmap != null && decodedBitmap.getWidth() > 0) {
                                                        lyRoot.setBlurredImg(decodedBitmap);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes the forecast only when at least one page exists.
     */
    public void onPageChanged() {
        final int count = pageAdapter.getCount();
        if (count > 0) {
            refreshCityData();
            LogUtil.e(getClass(),"refreshCityData -- 1");
        }
    }

    public void refreshCityData() {
        if(City.getCurCity() != null && City.getCurCity().getCityAllMessage() != null ) {
            updateForcastData();
        }
    }

    public void updateScrollTo(final boolean scrollUp) {
        // Counts as user activity, which pushes back the next location refresh, then forwards the
        // scroll to the current page if it has been built.
        countTime = System.currentTimeMillis();
        ArrayListFragment fragment = pageAdapter.getFragment(scroolView
                .getCurrentItem());
        if (fragment != null)
            fragment.updateScrollTo(scrollUp);
    }

    /**
     * Releases the typhoon map of the current page.
     */
    public void releaseTyphoonMap(){
        ArrayListFragment fragment = pageAdapter.getFragment(scroolView.getCurrentItem());
        if (fragment != null)
            fragment.releaseTyphoonMap();
    }

    private void updateForcastData() {
        City city = City.getCurCity();
        if (city == null)
            return;
        CityAllMessage cam = city.getAccurateCityAllMessage();
        // retry once the data has been loaded
        if(cam == null) {
            handler.sendEmptyMessageDelayed(UPDATE_WEATHER_BACKGROUD, 500);
            return;
        }
        cam.hourForeList.isEmpty();
    }

    private void toWeatherReportActivity(boolean enterIsList) {
        // Playback is stopped before the report screen opens. Without a current city, nothing is
        // launched.
        stopPlay();

        if (City.getCurCity() != null) {
            WeatherReportActivity.launch(context, City.getCurCity().cityId, enterIsList);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);

        }
    }

    private void stopPlay() {
        if (isplay) {
            isplay = false;
            // Removing the pending PLAY_TIME message keeps it from changing the title icon after
            // playback has already been stopped here.
            handler.removeMessages(PLAY_TIME);
            WeatherApplication.instance.soundManager.stop();
            isplay = false;
        }
    }

    @Override
    public void onGlobalLayout() {

    }
}
