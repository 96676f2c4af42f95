/*
 * Shows the current lunar-calendar and solar-term page: onCreate first loads per-term descriptions
 * from the bundled nljq.json into items, then inflates the views, and renders whatever
 * Nljq.instance already holds or the cached string saved under KEY_NLJQ. It then requests fresh
 * data from NetRequestSender and redraws through dataGetted on success. A four-page
 * PageScrollGroup and a row of four tab buttons are kept in step, whether the user swipes the
 * pages or taps a tab.
 */
package com.sz.china.mycityweather.luncher.products;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.Nljq;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.TitleBar;
import com.sz.china.mycityweather.widget.pagescroll.OnViewChangeListener;
import com.sz.china.mycityweather.widget.pagescroll.PageScrollGroup;
import com.sz.china.mycityweather.widget.pagescroll.PageScroolIndexView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NljqActivity extends BaseActivity {

    private PageScrollGroup scrollLayout;
    /**
     * Solar-term name (each top-level key of nljq.json) to its text blocks; dataGetted looks
     * entries up by Nljq.instance.jq.
     */
    public Map<String, NongliItem> items = new HashMap<String, NljqActivity.NongliItem>();
    private RelativeLayout nijq_bj;
    private LinearLayout content_nljq_rl;
    private TitleBar titleBar;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView tvLine4;
    private TextView tvLine41;
    private TextView tvLine5;
    private TextView tvYearName;
    private TextView tvMonthEn;
    private TextView tvDate;
    private TextView tvDesc;
    private TextView tvYoulai;
    private TextView tvXisu;
    private TextView tvYangsheng;

    private ViewGroup tabsLay;
    private TextView tvName;
    private PageScroolIndexView scroolIndexView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the views exist because it only fills items, which dataGetted needs
        // when it renders.
        init();
        setupInitViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            nijq_bj.setFitsSystemWindows(true);
        }

        if(Nljq.instance.dataRefreshed){
            dataGetted();
        }else{
            String data = SharedPreferenceUtils.getString("KEY_NLJQ");
            if(!TextUtils.isEmpty(data)){
                // Cached data is shown at once so the page is not empty while loadData still
                // fetches a fresh copy.
                Nljq.instance.setData(data,true);
                dataGetted();
            }
            loadData();
        }

    }

    /**
     * Fills items, the description of each solar term, from the app's assets (nljq.json).
     */
    private void init() {
        try {
            // The "\\A" delimiter makes the whole asset stream a single token, so next() returns
            // the full JSON text.
            java.util.Scanner scanner = new java.util.Scanner(getAssets().open("nljq.json"), "UTF-8").useDelimiter("\\A");
            JSONObject terms = new JSONObject(scanner.next());
            scanner.close();
            for (java.util.Iterator<String> names = terms.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject term = terms.getJSONObject(name);
                NongliItem item = new NongliItem();
                item.desc = term.optString("desc");
                item.youLai = term.optString("youLai");
                item.xisu = term.optString("xisu");
                item.yangSheng = term.optString("yangSheng");
                items.put(name, item);
            }
        } catch (Exception e) {
            // On any failure items keeps whatever entries were added so far, and terms without an
            // entry keep their description fields unchanged.
            e.printStackTrace();
        }
    }

    private void setupInitViews() {

        setContentView(R.layout.activity_nljq);

        nijq_bj = (RelativeLayout) findViewById(R.id.nijq_bj);
        content_nljq_rl = (LinearLayout) findViewById(R.id.content_nljq_rl);
        titleBar = TitleBar.initTitleBar(this);
        tvLine1=(TextView) getViewById(R.id.tvLine1);
        tvLine2=(TextView) getViewById(R.id.tvLine2);
        tvLine3=(TextView) getViewById(R.id.tvLine3);
        tvLine4=(TextView) getViewById(R.id.tvLine4);
        tvLine41=(TextView) getViewById(R.id.tvLine41);
        tvLine5=(TextView) getViewById(R.id.tvLine5);

        tvYearName=(TextView) getViewById(R.id.tvYearName);
        tvMonthEn=(TextView) getViewById(R.id.tvMonthEn);
        tvDate=(TextView) getViewById(R.id.tvDate);

        tvDesc=(TextView) getViewById(R.id.tvDesc);
        tvYoulai=(TextView) getViewById(R.id.tvYoulai);
        tvXisu=(TextView) getViewById(R.id.tvXisu);
        tvYangsheng=(TextView) getViewById(R.id.tvYangsheng);

        tabsLay=(ViewGroup) getViewById(R.id.tabsLay);
        // The first tab starts selected to match page 0, which the index view is also set to
        // below.
        tabsLay.getChildAt(0).setSelected(true);
        tvName=(TextView) getViewById(R.id.tvName);

        scrollLayout = (PageScrollGroup) getViewById(R.id.scrollLayout);
        // The listener reads scroolIndexView only when a page change fires, so it may be assigned
        // after this registration.
        scrollLayout.SetOnViewChangeListener(new OnViewChangeListener() {
            @Override
            public void scrollStatusChanged(boolean isScrolling) {
            }
            @Override
            public void OnViewChange(int current) {

                int length = scrollLayout.getChildCount();
                scroolIndexView.onScreenChanged(length, current);
                setCurrentIndex(current);
            }
        });
        scroolIndexView = (PageScroolIndexView) getViewById(R.id.scroolIndexView);
        // Four pages, starting on the first; this must match the four tabs that setCurrentIndex
        // iterates.
        scroolIndexView.onScreenChanged(4, 0);
        setupTitleBar();
    }

    /**
     * Requires current in 0..3 and at least four Button children in tabsLay. All four are dimmed
     * to 0x33ffffff (white at alpha 0x33, about 20%), then only the chosen one is selected and
     * made fully opaque.
     */
    private void setCurrentIndex(int current){
        for (int j = 0; j < 4; j++) {
            View view=tabsLay.getChildAt(j);
            view.setSelected(false);
            ((Button)view).setTextColor(0x33ffffff);
        }
        tabsLay.getChildAt(current).setSelected(true);
        ((Button)tabsLay.getChildAt(current)).setTextColor(0xffffffff);
    }
    private void setupTitleBar() {
        titleBar.setTitle("农历节气");
        // 右button
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        // 设置titleBar背景
        titleBar.setBackgroundColor(getResources().getColor(
                R.color.titleBar_setting_bj));
        // 左button
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        // 按钮监听器
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                loadData();
            }

            @Override
            public void onLeftButtonClick() {
                dismissLoading();
                NljqActivity.this.finish();
                NljqActivity.this.overridePendingTransition(R.anim.not_anim,
                        R.anim.push_left_out);
            }
        });
    }

    public void onClick(View v){
        // Each tab carries its page index as a tag; 0 is the fallback passed to tryParse. A view
        // with no tag would fail on toString.
        int current=Util.Integer.tryParse(v.getTag().toString(), 0);
        setCurrentIndex(current);
        // The tabs are updated directly here because the page snap may not report the change back
        // through OnViewChange.
        scrollLayout.snapToScreen(current);
    }

    private void loadData(){
        // Until the activity is resumed, the request is retried every 500 ms by posting to
        // titleBar, repeating as long as isHaveResumed stays false.
        if(!isHaveResumed()){
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500L);
            return;

        }
        showLoading("");
        NetRequestSender.instance.getNLJQ(new UINotifyListener<String>() {

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // The loading indicator is dismissed here rather than in onSucceed, so it also
                // closes when the request does not succeed.
                dismissLoading();
            }
            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                // The result string is not read; the view is redrawn from Nljq.instance.
                dataGetted();
            }
        });
    }

    /**
     * All text comes from the shared Nljq.instance. Any exception ends the update early, leaving
     * the remaining views as they were.
     */
    private void dataGetted(){
        try {
            tvName.setText(Nljq.instance.jq);
            tvLine1.setText(Nljq.instance.row1);
            tvLine2.setText(Nljq.instance.row2);
            tvLine3.setText(Nljq.instance.row3);
            String row3=Nljq.instance.row3;
            String yearName="";
            if(!"".equals(row3)){
                // Takes the single character right after the first "(": for "ab(cd)" indexOf gives
                // 2, so substring(3, 4) yields "c". Without "(" indexOf is -1, so the first
                // character is used.
                yearName=row3.substring(row3.indexOf("(")+1, row3.indexOf("(")+2);
            }
            tvYearName.setText(yearName);
            tvLine41.setText(Nljq.instance.row5_b);
            tvLine4.setText(Nljq.instance.row5_m);
            tvLine5.setText(Nljq.instance.row5_e);
            tvMonthEn.setText(Nljq.instance.emonth);
            tvDate.setText(Nljq.instance.sday);

            NongliItem item = items.get(Nljq.instance.jq);
            // A term missing from items leaves the four description views showing their previous
            // text.
            if (item != null) {

                tvDesc.setText(item.desc);
                tvYoulai.setText(item.youLai);
                tvXisu.setText(item.xisu);
                tvYangsheng.setText(item.yangSheng);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the four text blocks for one solar term; the fields are package-private and are filled
     * only by init.
     */
    public static class NongliItem {
        String desc;
        String youLai;
        String xisu;
        String yangSheng;
    }


}
