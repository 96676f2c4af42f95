/*
 * Lists cities the user can add and saves the tapped one. onCreate sends either a search request
 * or a province-city request through NetRequestSender, passing the handler and the ids of cities
 * already stored in CityDB. The handler gets message 20 (the list is then read from
 * ProvinceCity.instance) or message 23 (a JSON string that setSearchData parses into dataList2).
 * It then shows the list panel and refreshes the adapter, which reads dataList2 directly. Tapping
 * a row whose issele is "1" only shows a toast; tapping any other row stores a City in CityDB,
 * sets RESULT_OK and finishes.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.ProvinceCity;
import com.sz.china.mycityweather.model.entity.ProvinceCityData;
import com.sz.china.mycityweather.netdata.NetRequestSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityAddSelectActivity extends Activity {
    private ListView listView2;
    private BaseAdapter myListViewAdapter2;
    private RelativeLayout rLayout_select_city;
    private LinearLayout search_layout;
    /**
     * Read from the "provinceId" intent extra in onCreate and used only by the non-search request.
     */
    private String provinceId = "";
    private ImageView img_select_back;
    private TextView txt_select_title;
    /**
     * Set from the "isSearch" intent extra; it picks which of the two requests onCreate sends.
     */
    private Boolean isSearch = false;
    /**
     * Backing list for the adapter and the click handler. Message 20 replaces it by reference with
     * the shared ProvinceCity list, while message 23 clears and refills it in place.
     */
    private List<ProvinceCityData> dataList2 = new ArrayList();
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                default:
                    return;
                case 20:
                    // The rows come from the ProvinceCity singleton, not from the message, so the
                    // adapter then renders that shared list.
                    CityAddSelectActivity.this.dataList2 = ProvinceCity.instance.list;
                    // A null or empty list returns early, leaving the panel's visibility unchanged
                    // and the adapter not refreshed.
                    if ((CityAddSelectActivity.this.dataList2 == null) || (CityAddSelectActivity.this.dataList2.size() < 1)) {
                        return;
                    }
                    CityAddSelectActivity.this.rLayout_select_city.setVisibility(View.VISIBLE);
                    CityAddSelectActivity.this.myListViewAdapter2.notifyDataSetChanged();
                    break;
                case 23:
                    // message.obj is expected to carry the raw JSON response text; a null value
                    // skips parsing but still runs the size check on the current list.
                    String value = (String) message.obj;
                    if (value != null) {
                        setSearchData(value);
                    }
                    if ((CityAddSelectActivity.this.dataList2 == null) || (CityAddSelectActivity.this.dataList2.size() < 1)) {
                        return;
                    }
                    CityAddSelectActivity.this.rLayout_select_city.setVisibility(View.VISIBLE);
                    CityAddSelectActivity.this.myListViewAdapter2.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Starts this screen with only the isManualLocate flag in its intent.
     */
    public static void startActivity(Context context, boolean isManualLocate) {
        Intent intent = new Intent(context, CityAddSelectActivity.class);
        intent.putExtra("isManualLocate", isManualLocate);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_add_select_city);
        // initView must run first, because initViewEvent attaches listeners to the views it looks
        // up.
        initView();
        initViewEvent();

        // From API 19 the status bar is made translucent, and fitsSystemWindows pads the panel so
        // it does not draw under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rLayout_select_city.setFitsSystemWindows(true);
        }

        isSearch = this.getIntent().getBooleanExtra("isSearch", false);
        provinceId = this.getIntent().getStringExtra("provinceId");
        if (isSearch) {
            // Search mode sends the stored city ids plus the "key" extra. The reply arrives as
            // message 23.
            NetRequestSender.instance.getMySearchCity(handler, CityDB.getInstance().getCityIds(), getIntent().getStringExtra("key"));
        } else {
            // Province mode sends provinceId plus the stored city ids.
            NetRequestSender.instance.getProvinceCity(handler, provinceId, CityDB.getInstance().getCityIds());
        }
    }

    private void initViewEvent() {
        this.listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // Rows are indexed straight from dataList2 because
                                                         // the adapter's getItem returns null.
                                                         String cityId = ((ProvinceCityData) CityAddSelectActivity.this.dataList2.get(position)).cityId;
                                                         String cityName = ((ProvinceCityData) CityAddSelectActivity.this.dataList2.get(position)).cityName;
                                                         // issele "1" marks a city as already added. The
                                                         // toast uses duration 1 (LENGTH_LONG), and the
                                                         // screen stays open.
                                                         if ("1".equals(((ProvinceCityData) CityAddSelectActivity.this.dataList2.get(position)).issele)) {
                                                             Toast.makeText(CityAddSelectActivity.this, "当前城市" + cityName + "已经添加", 1).show();
                                                             return;
                                                         } else {
                                                             City city = new City();
                                                             city.cityId = cityId;
                                                             city.cityName = cityName;
                                                             // Every city added here gets order 1000.
                                                             city.order = 1000;
                                                             CityDB.getInstance().addCity(city, true);
                                                             Intent intent = new Intent(CityAddSelectActivity.this, CityAddActivity.class);
                                                             // -1 is RESULT_OK. The intent has no extras, so the
                                                             // caller only learns that a city was added.
                                                             CityAddSelectActivity.this.setResult(-1, intent);
                                                             CityAddSelectActivity.this.finish();
                                                         }
                                                     }
                                                 }
        );
        this.img_select_back.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View view) {
                                                        finish();
                                                        // Called after finish to replace the default exit
                                                        // animation.
                                                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                                                    }
                                                }
        );
    }

    private void initView() {
        listView2 = (ListView) findViewById(R.id.listView2);
        rLayout_select_city = (RelativeLayout) findViewById(R.id.rLayout_select_city);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        listView2.setVerticalScrollBarEnabled(true);
        myListViewAdapter2 = new MyListViewAdapter2(this);
        listView2.setAdapter(myListViewAdapter2);
        listView2.setSelection(0);
        img_select_back = (ImageView) findViewById(R.id.img_select_back);
        txt_select_title = (TextView) findViewById(R.id.txt_select_title);
    }

    /**
     * Clears dataList2 in place and expects {"list":[{"cityid","cityName","issele"}]}. For
     * example, {"list":[{"cityid":"a","cityName":"b","issele":"1"}]} gives one row shown as
     * already added. If parsing throws partway, the entries parsed before the error stay in the
     * list.
     */
    private void setSearchData(String json) {
        this.dataList2.clear();
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
            int length = jsonArray.length();
            for (int j = 0; j < length; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                ProvinceCityData provinceCityData = new ProvinceCityData(jsonObject.optString("cityid"), jsonObject.optString("cityName"), jsonObject.optString("issele"));
                if (jsonObject.optString("issele") != null) {
                    this.dataList2.add(provinceCityData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. The repeat-count check ignores auto-repeats from a held key, and this
        // exit uses push_button_out rather than the back image's push_left_out.
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            finish();
            this.overridePendingTransition(R.anim.not_anim, R.anim.push_button_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds rows straight from dataList2. getItem returns null and getItemId returns 0, so callers
     * index the list themselves.
     */
    class MyListViewAdapter2 extends BaseAdapter {
        /**
         * Holds whichever row's holder was bound last. Each inflated row keeps its own holder in
         * its view tag.
         */
        CityAddSelectActivity.ViewHolder holder = null;
        private LayoutInflater mLayoutInflater;

        public MyListViewAdapter2(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return CityAddSelectActivity.this.dataList2.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.holder = new CityAddSelectActivity.ViewHolder();
                convertView = this.mLayoutInflater.inflate(R.layout.listitem_add_city_provincerow, null);
                this.holder.t1 = ((TextView) convertView.findViewById(R.id.textView1));
                this.holder.t2 = ((ImageView) convertView.findViewById(R.id.imageView1));
                this.holder.r1 = ((RelativeLayout) convertView.findViewById(R.id.layout_tab1));
                this.holder.r2 = ((RelativeLayout) convertView.findViewById(R.id.layout_tab2));
                this.holder.t3 = ((ImageView) convertView.findViewById(R.id.imageView2));
                this.holder.t4 = ((ImageView) convertView.findViewById(R.id.imageView3));
                this.holder.rl = ((RelativeLayout) convertView.findViewById(R.id.layout_tab2));
                convertView.setTag(this.holder);
            } else {
                this.holder = ((CityAddSelectActivity.ViewHolder) convertView.getTag());
            }
            // r1 and t4 are hidden for every row on this screen; only r2 and t3 carry the "already
            // added" mark.
            this.holder.r1.setVisibility(View.GONE);
            this.holder.t4.setVisibility(View.GONE);
            this.holder.t1.setText(((ProvinceCityData) CityAddSelectActivity.this.dataList2.get(position)).cityName);
            // r2 is reset on every bind, so a recycled row does not keep the previous city's mark.
            if ("1".equals(((ProvinceCityData) CityAddSelectActivity.this.dataList2.get(position)).issele)) {
                this.holder.r2.setVisibility(View.VISIBLE);
                this.holder.t3.setVisibility(View.VISIBLE);
            } else {
                this.holder.r2.setVisibility(View.GONE);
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
        RelativeLayout rl;
        TextView t1;
        ImageView t2;
        ImageView t3;
        ImageView t4;
    }
}
