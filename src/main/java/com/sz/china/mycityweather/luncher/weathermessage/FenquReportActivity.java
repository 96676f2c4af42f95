/*
 * Shows a district forecast: a spinner of "id|name" entries drives initData, which renders cached
 * AreaWeather data at once or fetches it through NetRequestSender, refreshing silently once the
 * cache is over thirty minutes old. Each load ends in dataGetted, which pushes the shared
 * AreaWeather.instance map into the header views via setValue, then rebuilds two swipeable pages
 * of hourly rows from AreaWeather.instance.list in initScreens. Icons come from a disk cache
 * first; the header and first two hourly rows fall back to a Volley download saved under the same
 * file name. Share text is rebuilt from the header views after every load.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.BaseConfiger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.AreaWeather;
import com.sz.china.mycityweather.model.cache.CacheString;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.KeyValueArrayAdapter;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.TabView;
import com.sz.china.mycityweather.weibo.PlatformInfo;
import com.sz.china.mycityweather.weibo.ShareUtil;
import com.sz.china.mycityweather.weibo.TencentWeiboUtil;
import com.sz.china.mycityweather.widget.TitleBar;
import com.sz.china.mycityweather.widget.pagescroll.OnViewChangeListener;
import com.sz.china.mycityweather.widget.pagescroll.PageScrollGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分区预报activity
 */
public class FenquReportActivity extends BaseActivity {

    /**
     * Holds the views of one forecast page as five rows: row k uses lay_lhk as its container,
     * tv_hour(3k-2) for the hourk label, img_hourk for the wtypek icon, tv_hour(3k-1) for tk and
     * tv_hour(3k) for raink; for example, row 2 fills tv_hour4, tv_hour5 and tv_hour6.
     */
    public final class OneViewholderone {
        LinearLayout lay_lh1;
        TextView tv_hour1;
        ImageView img_hour1;
        TextView tv_hour2;
        TextView tv_hour3;
        LinearLayout lay_lh2;
        TextView tv_hour4;
        ImageView img_hour2;
        TextView tv_hour5;
        TextView tv_hour6;
        LinearLayout lay_lh3;
        TextView tv_hour7;
        ImageView img_hour3;
        TextView tv_hour8;
        TextView tv_hour9;
        LinearLayout lay_lh4;
        TextView tv_hour10;
        ImageView img_hour4;
        TextView tv_hour11;
        TextView tv_hour12;
        LinearLayout lay_lh5;
        TextView tv_hour13;
        ImageView img_hour5;
        TextView tv_hour14;
        TextView tv_hour15;
    }

    /**
     * Header views for the whole-district summary, filled by setValue; fenqu_wendu shows
     * "minT~maxT℃" and fenqu_xdsd shows the humidity range "minRh-maxRh%".
     */
    private TextView fenqu_fbsj, fenqu_title, fenqu_wendu, fenqu_info, fenqu_fx, fenqu_fs, fenqu_jyl, fenqu_xdsd;
    private PageScrollGroup gallery;
    private TabView tabview;
    private RelativeLayout fenqu_report_bj;
    private ImageView fenqu_icon;


    /**
     * Share text, starting as the screen title formatted into BaseConfiger.ph_sz_from_app;
     * dataGetted replaces it with the loaded summary.
     */
    public String weibo_content = String.format(BaseConfiger.ph_sz_from_app, "分区预报");
    public int clickItem = 0;
    int getDataDoneNum = 0;
    /**
     * Reassigned for each page in initScreens, so after a rebuild it refers to the last page
     * built.
     */
    OneViewholderone holderone = null;
    private LinearLayout lay_main;
    private Spinner spCity;
    /**
     * Area id sent with each request; initData only overwrites it with a non-empty id, so "02"
     * stays in use until a selection supplies another.
     */
    private String areaid = "02";
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Each entry is "areaId|name"; onItemSelected passes the part before "|" to initData, e.g.
     * "05|龙岗区" gives "05". Only the "02" entry adds the device location to the request.
     */
    private String[] districts = {"02|福田区", "01|罗湖区", "03|南山区", "04|盐田区", "05|龙岗区", "06|宝安区", "07|坪山区", "8|龙华区", "10|光明新区", "11|大鹏新区"};

    private TitleBar titleBar;
    /**
     * True from the request's onPreExecute until its onPostExecute; loadDataFromNet returns early
     * while it is set, so refresh taps during a load do nothing.
     */
    private boolean isNetLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects requestFeature once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fenqu_report);
        initView();
        // Placed after initView because that is where fenqu_report_bj is assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fenqu_report_bj.setFitsSystemWindows(true);
        }
        // titleBar has to be assigned here before setupTitleBar configures it.
        titleBar = TitleBar.initTitleBar(this);
        setupTitleBar();
        StatistUtil.onEvent("ActivityAreaForecast");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the background drawable from lay_main when the screen is destroyed.
        lay_main.setBackgroundDrawable(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to TencentWeiboUtil so a share or authorization started from this
        // screen can complete.
        TencentWeiboUtil.onActivityResult(this, requestCode, resultCode, data, true);
    }

    protected void setupTitleBar() {
        titleBar.setRightLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("分区预报");
        // Refresh shows the loading dialog, but is ignored while a load is already running; back
        // dismisses any dialog before finishing and plays the same exit animation as the hardware
        // back key in onKeyDown.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                loadDataFromNet(true);
            }

            @Override
            public void onLeftButtonClick() {
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
        titleBar.setRightLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bindInfo = SharedPreferenceUtils.getBindInfo();
                if (bindInfo != null && !bindInfo.equals("")) {
                    PlatformInfo platformInfo = JSON.parseObject(bindInfo, PlatformInfo.class);
                } else {
                    // With no stored binding info (null or empty), the share flow opens for this
                    // activity.
                    ShareUtil.share(FenquReportActivity.this);
                }
            }
        });
    }

    /**
     * 绑定分时预报的窗体
     */
    private void initScreens() {
        // Clears the previous pages so a reload replaces them instead of appending; if the shared
        // map is empty the method returns after this and the gallery stays empty.
        gallery.removeAllViews();
        // Exactly two pages are built, matching the page count 2 passed to tabview.setValue;
        // dataList.get(i) therefore needs at least two entries, and a shorter list throws into
        // setValue's catch, keeping only the pages already added.
        for (int i = 0; i < 2; i++) {
            // Points dataList at the shared AreaWeather list, so the pages show whatever the last
            // load stored there.
            dataList = AreaWeather.instance.list;
            LayoutInflater vi = getLayoutInflater();
            View _view = vi.inflate(R.layout.fenqu_tab, null);
            // The holder is stored as a tag keyed by the layout id, so it can be fetched from the
            // page view later.
            _view.setTag(R.layout.fenqu_tab, holderone = new OneViewholderone());

            holderone.lay_lh1 = (LinearLayout) _view.findViewById(R.id.lay_lh1);
            holderone.tv_hour1 = (TextView) _view.findViewById(R.id.tv_hour1);
            holderone.img_hour1 = (ImageView) _view.findViewById(R.id.img_hour1);
            holderone.tv_hour2 = (TextView) _view.findViewById(R.id.tv_hour2);
            holderone.tv_hour3 = (TextView) _view.findViewById(R.id.tv_hour3);
            holderone.lay_lh2 = (LinearLayout) _view.findViewById(R.id.lay_lh2);
            holderone.tv_hour4 = (TextView) _view.findViewById(R.id.tv_hour4);
            holderone.img_hour2 = (ImageView) _view.findViewById(R.id.img_hour2);
            holderone.tv_hour5 = (TextView) _view.findViewById(R.id.tv_hour5);
            holderone.tv_hour6 = (TextView) _view.findViewById(R.id.tv_hour6);
            holderone.lay_lh3 = (LinearLayout) _view.findViewById(R.id.lay_lh3);
            holderone.tv_hour7 = (TextView) _view.findViewById(R.id.tv_hour7);
            holderone.img_hour3 = (ImageView) _view.findViewById(R.id.img_hour3);
            holderone.tv_hour8 = (TextView) _view.findViewById(R.id.tv_hour8);
            holderone.tv_hour9 = (TextView) _view.findViewById(R.id.tv_hour9);
            holderone.lay_lh4 = (LinearLayout) _view.findViewById(R.id.lay_lh4);
            holderone.tv_hour10 = (TextView) _view.findViewById(R.id.tv_hour10);
            holderone.img_hour4 = (ImageView) _view.findViewById(R.id.img_hour4);
            holderone.tv_hour11 = (TextView) _view.findViewById(R.id.tv_hour11);
            holderone.tv_hour12 = (TextView) _view.findViewById(R.id.tv_hour12);
            holderone.lay_lh5 = (LinearLayout) _view.findViewById(R.id.lay_lh5);
            holderone.tv_hour13 = (TextView) _view.findViewById(R.id.tv_hour13);
            holderone.img_hour5 = (ImageView) _view.findViewById(R.id.img_hour5);
            holderone.tv_hour14 = (TextView) _view.findViewById(R.id.tv_hour14);
            holderone.tv_hour15 = (TextView) _view.findViewById(R.id.tv_hour15);
            // Checked per page after inflating; an empty map aborts before this page is added.
            if (AreaWeather.instance.map.isEmpty())
                return;
            // A missing hourN hides that row. When hourN is present, wtypeN, tN and rainN must be
            // present too, or toString throws and the remaining rows and pages are skipped.
            if (dataList.get(i).get("hour1") == null) {
                holderone.lay_lh1.setVisibility(View.GONE);
            } else {
                holderone.tv_hour1.setText(dataList.get(i).get("hour1").toString());
                final String filePaht = dataList.get(i).get("wtype1").toString();
                // Only values containing both "/" and "." are treated as icon paths; others leave
                // the layout's default image. The cache name is "type_" plus the text after the
                // first "/", e.g. "weatherIcon/01.png" is read as "type_01.png" from the WTYPE
                // cache dir.
                if (filePaht.contains("/") && filePaht.contains(".")) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + filePaht.substring(filePaht.indexOf("/") + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bmp != null) {
                        holderone.img_hour1.setImageBitmap(bmp);
                    } else {
                        // Without network a missing icon stays at its default for this load; no
                        // retry is scheduled.
                        if (NetUtil.isNetworkAvailable()) {
                            // Copied to a final local because the listener runs later, after
                            // holderone has been reassigned for the next page.
                            final ImageView imgHour1 = holderone.img_hour1;
                            StringBuffer stringBuffer = Util.getDownPath(filePaht);
                            // Width and height 0 make Volley decode at full size; the error
                            // listener is null, so a failed download leaves the icon unchanged.
                            ImageRequest imageRequest = new ImageRequest(stringBuffer.toString(),
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bm) {
                                            try {
                                                // Volley delivers the response on the main thread,
                                                // so the view can be updated here; the bitmap is
                                                // saved under the same "type_" name read above, so
                                                // the next load finds it on disk.
                                                imgHour1.setImageBitmap(bm);
                                                Util.savePicture(bm, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + filePaht.substring(filePaht.indexOf("/") + 1));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                            imageRequest.setTag("fenquReportActivity");
                            imageRequest.setShouldCache(true);
                            // Sent through the shared VolleyTool queue and tagged with this
                            // activity's label.
                            VolleyTool.getInstance(this).getmRequestQueue().add(imageRequest);
                        }
                    }
                }
                holderone.tv_hour2.setText(dataList.get(i).get("t1").toString());
                holderone.tv_hour3.setText(dataList.get(i).get("rain1").toString());
            }
            if (dataList.get(i).get("hour2") == null) {
                holderone.lay_lh2.setVisibility(View.GONE);
            } else {
                holderone.tv_hour4.setText(dataList.get(i).get("hour2").toString());
                // Same cache lookup and download as row 1, writing to img_hour2.
                final String filePaht = dataList.get(i).get("wtype2").toString();
                if (filePaht.contains("/") && filePaht.contains(".")) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + filePaht.substring(filePaht.indexOf("/") + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bmp != null) {
                        holderone.img_hour2.setImageBitmap(bmp);
                    } else {
                        if (NetUtil.isNetworkAvailable()) {
                            final ImageView imgHour2 = holderone.img_hour2;
                            StringBuffer stringBuffer = Util.getDownPath(filePaht);
                            ImageRequest imageRequest = new ImageRequest(stringBuffer.toString(),
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bm) {
                                            try {
                                                imgHour2.setImageBitmap(bm);
                                                Util.savePicture(bm, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + filePaht.substring(filePaht.indexOf("/") + 1));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                            imageRequest.setTag("fenquReportActivity");
                            imageRequest.setShouldCache(true);
                            VolleyTool.getInstance(this).getmRequestQueue().add(imageRequest);
                        }
                    }
                }
                holderone.tv_hour5.setText(dataList.get(i).get("t2").toString());
                holderone.tv_hour6.setText(dataList.get(i).get("rain2").toString());
            }
            if (dataList.get(i).get("hour3") == null) {
                holderone.lay_lh3.setVisibility(View.GONE);
            } else {
                holderone.tv_hour7.setText(dataList.get(i).get("hour3").toString());
                String wtype = dataList.get(i).get("wtype3").toString();
                // Rows 3 to 5 only read the disk cache; a missing icon here is not downloaded and
                // stays at the layout default until a row 1 or 2 download has saved the same file
                // name.
                if (wtype.contains("/") && wtype.contains(".")) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + wtype.substring(wtype.indexOf("/") + 1));
                        // decodeFile gives null for a missing or undecodable file; that case is
                        // skipped rather than clearing the icon.
                        if (null != bmp)
                            holderone.img_hour3.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holderone.tv_hour8.setText(dataList.get(i).get("t3").toString());
                holderone.tv_hour9.setText(dataList.get(i).get("rain3").toString());
            }
            if (dataList.get(i).get("hour4") == null) {
                holderone.lay_lh4.setVisibility(View.GONE);
            } else {
                holderone.tv_hour10.setText(dataList.get(i).get("hour4").toString());
                String wtype = dataList.get(i).get("wtype4").toString();
                if (wtype.contains("/") && wtype.contains(".")) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + wtype.substring(wtype.indexOf("/") + 1));
                        if (null != bmp)
                            holderone.img_hour4.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holderone.tv_hour11.setText(dataList.get(i).get("t4").toString());
                holderone.tv_hour12.setText(dataList.get(i).get("rain4").toString());
            }
            if (dataList.get(i).get("hour5") == null) {
                holderone.lay_lh5.setVisibility(View.GONE);
            } else {
                holderone.tv_hour13.setText(dataList.get(i).get("hour5").toString());
                String wtype = dataList.get(i).get("wtype5").toString();
                if (wtype.contains("/") && wtype.contains(".")) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + wtype.substring(wtype.indexOf("/") + 1));
                        if (null != bmp)
                            holderone.img_hour5.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holderone.tv_hour14.setText(dataList.get(i).get("t5").toString());
                holderone.tv_hour15.setText(dataList.get(i).get("rain5").toString());
            }
            // -1 for both width and height is MATCH_PARENT, so each page fills the gallery.
            gallery.addView(_view, -1, -1);
        }
    }

    /**
     * 从参数绑定城市选择下拉框
     *
     * @param cityList 地区列表
     */
    private void bindSpinner(final String[] cityList) {
        // The adapter gets the raw "id|name" strings, and the listener indexes the same array by
        // position, so both must keep the same order.
        KeyValueArrayAdapter cityAdapter = new KeyValueArrayAdapter(this, android.R.layout.simple_list_item_1, cityList);
        spCity.setAdapter(cityAdapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String selectedCityKV = cityList[position];
                    // split takes a regex, so "|" is escaped; element 0 is the area id.
                    String cityAreaID = selectedCityKV.split("\\|")[0];
                    // This listener is the only caller of initData here, so district data loads in
                    // response to a spinner selection.
                    initData(cityAreaID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        fenqu_report_bj = (RelativeLayout) findViewById(R.id.fenqu_report_bj);
        lay_main = (LinearLayout) findViewById(R.id.lay_main);
        fenqu_report_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        gallery = (PageScrollGroup) getViewById(R.id.fenqugallary);
        spCity = (Spinner) getViewById(R.id.spCity);
        // Page changes store the page index in the shared AreaWeather.instance.curId and move the
        // indicator; tabview is looked up a few lines later, which works as long as no page change
        // fires before then.
        gallery.SetOnViewChangeListener(new OnViewChangeListener() {
            public void scrollStatusChanged(boolean bIsScrolling) {
            }

            public void OnViewChange(int view) {
                AreaWeather.instance.curId = view;
                tabview.setValue(AreaWeather.instance.curId, 2);
            }
        });
        tabview = (TabView) findViewById(R.id.fenqunum);
        // Restores the indicator to the page index kept in AreaWeather.instance.curId, out of 2
        // pages.
        tabview.setValue(AreaWeather.instance.curId, 2);
        fenqu_fbsj = (TextView) findViewById(R.id.fenqu_fbsj);
        fenqu_title = (TextView) findViewById(R.id.fenqu_title);
        fenqu_icon = (ImageView) findViewById(R.id.fenqu_icon);
        fenqu_wendu = (TextView) findViewById(R.id.fenqu_wendu);
        fenqu_info = (TextView) findViewById(R.id.fenqu_info);
        fenqu_fx = (TextView) findViewById(R.id.fenqu_fx);
        fenqu_fs = (TextView) findViewById(R.id.fenqu_fs);
        fenqu_jyl = (TextView) findViewById(R.id.fenqu_jyl);
        fenqu_xdsd = (TextView) findViewById(R.id.fenqu_xdsd);
        // Bound last, so its listener is attached only after every view initData may reach has
        // been found.
        bindSpinner(districts);
    }

    /**
     * 绑定数据
     */
    private void setValue(Map<String, Object> dataMap) {
        // Every field below except r24h is read with toString, so a missing key throws; the outer
        // catch then leaves the remaining fields and the pages as they were. An empty map returns
        // before anything changes.
        try {
            if (dataMap.isEmpty())
                return;
            fenqu_fbsj.setText("发布时间：" + dataMap.get("stime").toString());
            fenqu_title.setText(dataMap.get("title").toString());
            String wtype = dataMap.get("wtype").toString();
            if (wtype.contains("/") && wtype.contains(".")) {
                Bitmap bmp = null;
                try {
                    // Header icons use a "desk_" prefix instead of "type_", e.g.
                    // "weatherIcon/01.png" is read as "desk_01.png".
                    bmp = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "desk_" + wtype.substring(wtype.indexOf("/") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    fenqu_icon.setImageBitmap(bmp);
                } else {
                    if (NetUtil.isNetworkAvailable()) {
                        // When wtype starts with "weatherIcon/", it becomes e.g.
                        // "weatherIconLarge/desk_01.png"; the text after its first "/" is
                        // "desk_01.png", the same name read above, so a saved download is found on
                        // the next load.
                        final String filePaht = wtype.replace("weatherIcon/", "weatherIconLarge/desk_");
                        StringBuffer stringBuffer = Util.getDownPath(filePaht);
                        ImageRequest imageRequest = new ImageRequest(stringBuffer.toString(),
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bm) {
                                        try {
                                            fenqu_icon.setImageBitmap(bm);
                                            Util.savePicture(bm, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePaht.substring(filePaht.indexOf("/") + 1));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0, 0, Bitmap.Config.ARGB_8888, null);
                        imageRequest.setTag("fenquReportActivity");
                        imageRequest.setShouldCache(true);
                        VolleyTool.getInstance(this).getmRequestQueue().add(imageRequest);
                    }
                }
            }
            // Produces e.g. "22~28℃" from minT 22 and maxT 28.
            fenqu_wendu.setText(dataMap.get("minT").toString() + "~" + dataMap.get("maxT").toString() + "℃");
            fenqu_info.setText(dataMap.get("desc").toString());
            fenqu_fx.setText("风向：" + dataMap.get("ww").toString());
            fenqu_fs.setText("风速：" + dataMap.get("wf").toString());
            // r24h is concatenated directly, so a missing value shows as "null" instead of
            // throwing.
            fenqu_jyl.setText("降雨量：" + dataMap.get("r24h") + "毫米");
            fenqu_xdsd.setText("相对湿度：" + dataMap.get("minRh").toString() + "-" + dataMap.get("maxRh").toString() + "%");
            // Pages are rebuilt only after every header field has been set.
            initScreens();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks cache or network: cached data that is non-empty and allowed by AreaWeather.useCache is
     * rendered at once; otherwise a load with the loading dialog starts. An empty argument keeps
     * the previous areaid, and any exception is caught here.
     */
    private void initData(String areaid) {
        try {
            if (!TextUtils.isEmpty(areaid)) {
                this.areaid = areaid;
            }
            if (TextUtils.isEmpty(this.areaid)) {
                return;
            }
            CacheString cacheString = AreaWeather.getCacheString(this.areaid);
            if (cacheString != null && !TextUtils.isEmpty(cacheString.getData()) && AreaWeather.useCache(this.areaid)) {
                // 先显示缓存数据，超过30分钟再静默刷新
                dataGetted();
                if (cacheString.isOverThirtyMinutes()) {
                    loadDataFromNet(false);
                }
            } else {
                loadDataFromNet(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests data for the current areaid; isShowLoading only controls the dialog, and a
     * successful request ends in dataGetted either way.
     */
    private void loadDataFromNet(final boolean isShowLoading) {
        if (isNetLoading) {
            return;
        }
        if (TextUtils.isEmpty(areaid)) {
            return;
        }
        double lon = 0, lat = 0;
        // Only for "02" is the last known map location sent; without one, or for any other
        // district, lon and lat stay 0.
        if ("02".equals(areaid)) {
            LatLng recentLatLng = BaiduMapManager.getInstance().getRecentLatLng();
            if (recentLatLng != null) {
                lon = recentLatLng.longitude;
                lat = recentLatLng.latitude;
            }
        }
        NetRequestSender.instance.getFenquWeather(lon, lat,
                areaid, new UINotifyListener<Void>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // The busy flag is set here rather than before the call and cleared in
                        // onPostExecute.
                        isNetLoading = true;
                        if (isShowLoading) {
                            showLoading("");
                        }
                    }

                    @Override
                    public void onSucceed(Void result) {
                        super.onSucceed(result);
                        // Renders whatever NetRequestSender stored in AreaWeather.instance; the
                        // callback itself carries no data (Void).
                        dataGetted();
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        isNetLoading = false;
                        if (isShowLoading) {
                            dismissLoading();
                        }
                    }
                });

    }

    /**
     * Must run setValue first because the share text is read back from the header views; if the
     * map was empty, those views keep their previous text.
     */
    private void dataGetted() {
        setValue(AreaWeather.instance.map);
        // Fields are joined with full-width commas, except a plain comma after the temperature,
        // e.g. "title，22~28℃,desc，风向：…".
        String weibo = fenqu_title.getText() + "，" + fenqu_wendu.getText() + "," + fenqu_info.getText() + "，" + fenqu_fx.getText() + "，" + fenqu_fs.getText() + "，" + fenqu_jyl.getText() + "，" + fenqu_xdsd.getText();
        weibo_content = String.format(BaseConfiger.ph_sz_from_app, weibo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; it finishes with the same exit animation as
        // the title-bar back button and consumes the event. Repeats from a held key and all other
        // keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
