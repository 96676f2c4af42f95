/*
 * Lets the user pick an automatic weather station from a two-level list and saves it. onCreate
 * requests station data for the obtid and cityId intent extras. On success the first level is
 * taken from ZiDongMessage.instance.list. The field type switches the single adapter between
 * dataList (level 0, entries that each carry cityJson) and dataList2 (level 1, stations that
 * setData parses from the tapped entry's cityJson). Tapping a station stores an AutomaticStation
 * in AutomaticStationDB, resets WeatherApplication.citySelectNub to 0 and finishes. The title
 * bar's left button either steps back from level 1 or closes the screen.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.model.ZiDongMessage;
import com.sz.china.mycityweather.model.entity.ZiDong2Data;
import com.sz.china.mycityweather.model.entity.ZiDongData;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityZidongActivity extends BaseActivity {
    /**
     * These extra keys are written by launch and read back in onCreate.
     */
    public static final String EXTRE_CITY_ID = "extre_city_id";
    public static final String EXTRE_OBTID = "extre_obtid"; //自动站ID
    public static final String EXTRE_CITY_NAME = "extre_city_name";
    private RelativeLayout zi_dong_rl;
    private RelativeLayout zi_dong_content_rl;
    private ListView listView1;
    private BaseAdapter myListViewAdapter;
    TextView zidong_name;
    /**
     * 0 shows dataList and 1 shows dataList2. getCount, getView, item clicks and both title-bar
     * buttons all branch on this value.
     */
    int type = 0;
    /**
     * -1 means no station row is selected.
     */
    int selectPosition = -1;
    List<ZiDongData> dataList = new ArrayList<ZiDongData>();
    List<ZiDong2Data> dataList2 = new ArrayList<ZiDong2Data>();
    private String cityId =""; //市ID
    private String obtid =""; //自动站ID
    /**
     * Filled from EXTRE_CITY_NAME. getView marks a station whose name contains this text and whose
     * issele is "1".
     */
    private String stationName = "";
    protected TitleBar titleBar;

    public static void launch(Context context, String cityId, String obtid, String name) {
        Intent intent = new Intent(context, CityZidongActivity.class);
        intent.putExtra(EXTRE_CITY_ID, cityId);
        intent.putExtra(EXTRE_OBTID, obtid);
        intent.putExtra(EXTRE_CITY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_city_zidong);
        // The title bar must exist before initView, because initView already calls
        // setRightButtonVisible on it.
        titleBar = TitleBar.initTitleBar(this);
        cityId = getIntent().getStringExtra(EXTRE_CITY_ID);
        obtid = getIntent().getStringExtra(EXTRE_OBTID);
        stationName = getIntent().getStringExtra(EXTRE_CITY_NAME);
        initView();
        initViewEvent();
        // The loading view opened here is closed in the listener's onPostExecute.
        showLoading("");
        setupTitleBar();
        NetRequestSender.instance.getZiDongZhan(obtid, cityId, new UINotifyListener<Void>(){
            @Override
            public void onSucceed(Void result) {
                super.onSucceed(result);
                // A successful response always returns the list to level 0 and takes the
                // singleton's list by reference.
                type = 0;
                dataList = ZiDongMessage.instance.list;
                // A null or empty result leaves the adapter unrefreshed.
                if((dataList==null)||(dataList.size()<1)){return;}
                myListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                dismissLoading();
            }
        });

        // From API 19 the root fits system windows, and the root and content get separate
        // backgrounds.
        if (Build.VERSION.SDK_INT >= 19) {
            zi_dong_rl.setFitsSystemWindows(true);
            zi_dong_content_rl.setBackgroundColor(getResources().getColor(R.color.white));
            zi_dong_rl.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        }
    }

    /**
     * Rebuilds dataList2 from the cityJson of the level-0 entry at position. cityJson is a JSON
     * array of {"obtname","obtid","issele"}, so [{"obtname":"s","obtid":"1","issele":"0"}] gives
     * one unmarked station. A null cityJson leaves the list empty, and a parse error keeps the
     * entries read before it.
     */
    private void setData(int position) {
        String cityJson = dataList.get(position).cityJson;
        dataList2.clear();
        if (cityJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(cityJson);
                int length = jsonArray.length();
                for (int j = 0; j < length; j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    ZiDong2Data ziDong2Data = new ZiDong2Data(jsonObject.optString("obtname"), jsonObject.optString("obtid"), jsonObject.optString("issele"));
                    dataList2.add(ziDong2Data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setupTitleBar() {
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightButtonVisible(View.INVISIBLE);
        titleBar.setTitle("选择站点");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                //完成提交
                if (type == 1) {
                    if(selectPosition!=-1){
                        if(!dataList2.get(selectPosition).issele.equals("1")){
                            AutomaticStationDB.getInstance().add(new AutomaticStation(cityId,dataList2.get(selectPosition).obtname,dataList2.get(selectPosition).obtid));
                            selectPosition = -1;
                        }
                    }
                }
            }

            @Override
            public void onLeftButtonClick() {
                // At level 0 the left button closes the screen. At level 1 it returns to the
                // level-0 list, clears the selection and restores the plain heading.
                if (type == 0) {
                    finish();
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                } else if (type == 1) {
                    type = 0;
                    if (dataList != null) {
                        myListViewAdapter.notifyDataSetChanged();
                    }
                    selectPosition = -1;
                    zidong_name.setText("自动站选择");
                }
            }
        });
    }

    private void initViewEvent() {
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                 // A level-0 tap builds the station list first,
                                                 // because getCount reads dataList2 as soon as type
                                                 // becomes 1. The tap then updates the breadcrumb
                                                 // heading and slides the list in.
                                                 if (type == 0) {
                                                     setData(position);
                                                     type = 1;
                                                     zidong_name.setText("自动站选择  > " + dataList.get(position).cityName);
                                                     myListViewAdapter.notifyDataSetChanged();
                                                     Animation animation = AnimationUtils.loadAnimation(CityZidongActivity.this, R.anim.push_right_in);
                                                     listView1.startAnimation(animation);
                                                 } else if (type == 1) {
                                                     // At level 1 a tap on a new row sets selectPosition
                                                     // to it. That station is then saved for cityId and
                                                     // the screen closes.
                                                     if (selectPosition == position) {
                                                         selectPosition = -1;
                                                     } else {
                                                         selectPosition = position;
                                                     }
                                                     myListViewAdapter.notifyDataSetChanged();
                                                     //保存自动站
                                                     AutomaticStationDB.getInstance().add(new AutomaticStation(cityId, dataList2.get(selectPosition).obtname, dataList2.get(selectPosition).obtid));
                                                     selectPosition = -1;
                                                     // Resets the application-wide counter to 0 before
                                                     // closing.
                                                     WeatherApplication.instance.citySelectNub = 0;
                                                     finish();
                                                     overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                                                 }
                                             }
                                         }
        );
    }

    private void initView() {
        zi_dong_rl = (RelativeLayout) findViewById(R.id.zi_dong_rl);
        zi_dong_content_rl = (RelativeLayout) findViewById(R.id.zi_dong_content_rl);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setVerticalScrollBarEnabled(true);
        myListViewAdapter = new MyListViewAdapter(this);
        listView1.setAdapter(myListViewAdapter);
        listView1.setSelection(0);
        zidong_name = (TextView) findViewById(R.id.zidong_name);
        zidong_name.setText("自动站选择");
        titleBar.setRightButtonVisible(View.INVISIBLE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Unlike the left button, the back key closes the screen from either
        // level.
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyListViewAdapter extends BaseAdapter {
        CityZidongActivity.ViewHolder holder = null;
        private LayoutInflater mLayoutInflater;

        public MyListViewAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Returns the size of whichever list the current type shows, or 0 for any other type.
         */
        public int getCount() {
            if (CityZidongActivity.this.type == 0) {
                return CityZidongActivity.this.dataList.size();
            }
            if (CityZidongActivity.this.type == 1) {
                return CityZidongActivity.this.dataList2.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.holder = new CityZidongActivity.ViewHolder();
                convertView = this.mLayoutInflater.inflate(R.layout.listitem_add_city_provincerow, null);
                // Every row gets full width (-1, MATCH_PARENT) and a fixed height from the
                // screen_h_0_1 dimension.
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, (int) CityZidongActivity.this.getResources().getDimension(R.dimen.screen_h_0_1)));
                this.holder.t1 = ((TextView) convertView.findViewById(R.id.textView1));
                this.holder.t2 = ((ImageView) convertView.findViewById(R.id.imageView1));
                this.holder.r1 = ((RelativeLayout) convertView.findViewById(R.id.layout_tab1));
                this.holder.r2 = ((RelativeLayout) convertView.findViewById(R.id.layout_tab2));
                this.holder.t3 = ((ImageView) convertView.findViewById(R.id.imageView2));
                this.holder.t4 = ((ImageView) convertView.findViewById(R.id.imageView3));
                convertView.setTag(this.holder);
            } else {
                this.holder = ((CityZidongActivity.ViewHolder) convertView.getTag());
            }
            // Level-0 rows show the r1 section, hide r2 and display the area name.
            if ((CityZidongActivity.this.type == 0) && (position <= CityZidongActivity.this.dataList.size())) {
                this.holder.r1.setVisibility(View.VISIBLE);
                this.holder.r2.setVisibility(View.GONE);
                this.holder.t1.setText(CityZidongActivity.this.dataList.get(position).cityName);
                return convertView;
            }
            if ((CityZidongActivity.this.type == 1) && (position <= CityZidongActivity.this.dataList2.size())) {
                this.holder.r1.setVisibility(View.GONE);
                this.holder.r2.setVisibility(View.VISIBLE);
                // t3 marks the current station in two cases: issele is "1" and the name contains
                // stationName, or the obtid equals the one passed in. For example, with obtid "x"
                // passed in, the station with obtid "x" is marked even if its issele is "0".
                if (CityZidongActivity.this.dataList2.get(position).issele.equals("1") && CityZidongActivity.this.dataList2.get(position).obtname.contains(stationName)) {
                    this.holder.t3.setVisibility(View.VISIBLE);
                } else if (CityZidongActivity.this.dataList2.get(position).obtid.equals(obtid)) {
                    this.holder.t3.setVisibility(View.VISIBLE);
                } else {
                    this.holder.t3.setVisibility(View.GONE);
                }
                // t4 appears only on the row that equals selectPosition, so at most one row shows
                // it.
                if ((CityZidongActivity.this.selectPosition == -1) || (CityZidongActivity.this.selectPosition != position)) {
                    this.holder.t4.setVisibility(View.GONE);
                } else {
                    this.holder.t4.setVisibility(View.VISIBLE);
                }
                System.out.println(CityZidongActivity.this.dataList2.size());
                this.holder.t1.setText(CityZidongActivity.this.dataList2.get(position).obtname);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    public final class ViewHolder {
        RelativeLayout r1;
        RelativeLayout r2;
        TextView t1;
        ImageView t2;
        ImageView t3;
        ImageView t4;

        public ViewHolder() {
        }
    }
}
