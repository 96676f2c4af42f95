/*
 * Lets the user pick a city to add, either from a hot-city grid, from a province list that opens a
 * follow-up picker, or from a typed fuzzy search answered over the network. onCreate sets up the
 * views, attaches listeners, then sends the province and hot-city requests with the shared
 * handler. Replies come back as handler messages that swap in the shared Province or HotCity
 * lists, or the raw search JSON, and refresh the matching adapter. A picked city is written
 * through CityDB, either replacing the manual city or added with order 1000, depending on the
 * isManualLocate extra.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolder;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lqr.adapter.OnItemClickListener;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.custom.AddAndSubEditText;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.Province;
import com.sz.china.mycityweather.model.entity.ProvinceCityData;
import com.sz.china.mycityweather.model.entity.ProvinceData;
import com.sz.china.mycityweather.model.subway.HotCity;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.DividerItemDecoration;
import com.sz.china.mycityweather.util.netdata.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加城市列表
 */
public class CityAddActivity extends Activity implements View.OnClickListener {
	/**
	 * Root layout; on SDK 19 and up it is set to fit system windows so content stays clear of the
	 * translucent status bar.
	 */
	private RelativeLayout add_city_rt;
	private Dialog mDialog;
	private AddAndSubEditText city_search;
	private Button search_btn;
	/**
	 * Read from the launching intent in onCreate; decides whether a pick calls updateManualCity or
	 * addCity.
	 */
	private boolean isManualLocate = false;
	/**
	 * 城市列表
	 */
	private ListView listView1;
	private LinearLayout search_layout;

	/**
	 * 热门城市
	 */
	private GridView grid_hot_city;

	/**
	 * 搜索城市
	 */
	private RecyclerView adc_recycler_city;
	private LinearLayout adc_linear_default;//搜索默认页面
	private RelativeLayout aac_relative_search;//搜索布局
	private BaseAdapter myListViewAdapter;
	private BaseAdapter myGridViewAdapter;
	LQRAdapterForRecyclerView<ProvinceCityData> searchCityAdapter; // 搜索城市适配

	private int selectPosition = -1;

	/**
	 * Backs the province list adapter; message 19 replaces this reference with
	 * Province.instance.list, so the adapter then reads that shared list.
	 */
	private List<ProvinceData> dataList = new ArrayList<ProvinceData>(); // 省市区

	/**
	 * Backs the hot-city grid; message 29 replaces it with HotCity.instance.list.
	 */
	private List<ProvinceCityData> hotDataList = new ArrayList<ProvinceCityData>(); // 热门城市
	/**
	 * Filled by setSearchData and read by position in both the search adapter and its click
	 * handler.
	 */
	private List<ProvinceCityData> dataList2 = new ArrayList<ProvinceCityData>(); // 模糊查询的数据
	/**
	 * Created during field initialisation, so it uses the looper of the thread that builds the
	 * activity; msg.what selects which list to refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 19:
					// A null payload is ignored; an empty or missing list returns before the
					// adapter is notified.
					if (msg.obj != null) {
						dataList = Province.instance.list;
						if (dataList == null || dataList.size() < 1) {
							return;
						}
						myListViewAdapter.notifyDataSetChanged();
					}
					break;
				case 23:
					// Message 23 carries raw JSON text; it is parsed only while the search box
					// still has text, so a reply that lands after the box was cleared does not
					// reopen the results panel.
					String data = (String) msg.obj;
					if (data != null && !TextUtils.isEmpty(city_search.getText().toString())) {
						setSearchData(data);
					}
					myListViewAdapter.notifyDataSetChanged();
					break;
				case 29:
					hotDataList = HotCity.instance.list;
					if (hotDataList.size() < 1) {
						return;
					}
					myGridViewAdapter.notifyDataSetChanged();

					break;

				default:
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置无标题*/
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Defaults to false when the caller passed no extra.
		isManualLocate = getIntent().getBooleanExtra("isManualLocate",false);
		/**设置主界面布局*/
		setContentView(R.layout.activity_add_city);
		// initView must come first because initViewEvent attaches listeners to the views it looks
		// up, and both run before the requests so the handler finds the adapters already built.
		initView();
		initViewEvent();
		// FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			add_city_rt.setFitsSystemWindows(true);
		}

		/**获取省市数据*/
		NetRequestSender.instance.getProvince(handler);
		/**获取热门城市数据*/
		NetRequestSender.instance.getProvinceCity(handler, "10000", CityDB.getInstance().getCityIds());
	}

	/**
	 * Preferred entry point; it is how callers pass isManualLocate.
	 */
	public static void startActivity(Context context,boolean isManualLocate){
		Intent intent = new Intent(context,CityAddActivity.class);
		intent.putExtra("isManualLocate",isManualLocate);
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child started for result, such as CityAddSelectActivity with request code 9, returning
		// RESULT_OK closes this screen too; requestCode is not checked.
		if (resultCode == Activity.RESULT_OK) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
		}
	}

	private void initViewEvent() {
		/**城市列表点击事件*/
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CityAddActivity.this,
						CityAddSelectActivity.class);
				// The select screen gets only the province id and isSearch false; its result comes
				// back through onActivityResult.
				intent.putExtra("provinceId", dataList.get(position).id);
				intent.putExtra("isSearch", false);
				startActivityForResult(intent, 9);
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			}
		});

		grid_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// issele "1" marks a city the user already has, so the tap only shows a toast.
				if ("1".equals(hotDataList.get(position).issele)) {
					Toast.makeText(CityAddActivity.this, "当前城市已经添加", 1).show();
				} else {
					City city = new City();
					String id = hotDataList.get(position).cityId;
					String name = hotDataList.get(position).cityName;
					city.cityId = id;
					city.cityName = name;
					if(isManualLocate) {
						CityDB.getInstance().updateManualCity(city);
					}else{
						// Order 1000 is applied only when adding; the manual-city update path
						// leaves order unset.
						city.order=1000;
						CityDB.getInstance().addCity(city, true);
						selectPosition = -1;
					}
					finish();
					overridePendingTransition(R.anim.not_anim, R.anim.push_button_out);
				}
			}
		});
		/**搜索框取消*/
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.not_anim, R.anim.push_button_out);
			}
		});
		/**搜索焦点开启*/
		city_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus empties the box, which runs afterTextChanged with empty text
					// and so hides the results panel.
					city_search.setText("");
				}
			}
		});
		// Shows a search action on the soft keyboard; with single-line input, Enter does not add
		// new lines.
		city_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		city_search.setSingleLine(true);
		/**设置搜索监听器*/
		city_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides the results without sending anything; otherwise every edit
				// sends the trimmed query along with the ids CityDB already holds, and the reply
				// arrives as message 23.
				if (TextUtils.isEmpty(s.toString())) {
					aac_relative_search.setVisibility(View.GONE);
				} else {
					// 模糊查询
					NetRequestSender.instance.getMySearchCity(
							handler,
							CityDB.getInstance().getCityIds(),
							s.toString().trim());
				}
			}
		});
		city_search.setOnDrawableRightListener(new AddAndSubEditText.OnDrawableRightListener() {
			@Override
			public void onDrawableRightClick(View target) {
				// The clear icon empties the query and hides the results panel.
				city_search.setText("");
				aac_relative_search.setVisibility(View.GONE);
			}
		});

	}

	private void initView(){
		/** 初始化数据*/
		listView1 = (ListView) findViewById(R.id.listView1);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		listView1.setVerticalScrollBarEnabled(true);
		this.myListViewAdapter = new MyListViewAdapter(CityAddActivity.this);
		listView1.setAdapter(myListViewAdapter);
		listView1.setSelection(0);
		city_search = (AddAndSubEditText) findViewById(R.id.edt_add_city_search);
		search_btn = (Button) findViewById(R.id.search_btn);
		add_city_rt = (RelativeLayout) findViewById(R.id.add_city_rt);
		grid_hot_city = (GridView) findViewById(R.id.grid_hot_city);
		adc_recycler_city = (RecyclerView) findViewById(R.id.adc_recycler_city);
		adc_linear_default = (LinearLayout) findViewById(R.id.adc_linear_default);
		aac_relative_search = (RelativeLayout) findViewById(R.id.aac_relative_search);
		adc_recycler_city.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adc_recycler_city.addItemDecoration(new DividerItemDecoration(1, 0, 6007));
		//热门城市
		myGridViewAdapter = new MyGridViewAdapter(CityAddActivity.this);
		grid_hot_city.setAdapter(myGridViewAdapter);
		grid_hot_city.setSelection(0);
		aac_relative_search.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

	}

	/**
	 * Grid adapter that reads hotDataList directly by position, which is why getItem and getItemId
	 * return placeholders.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		TextView txtCityName = null;
		private LayoutInflater mLayoutInflater;

		public MyGridViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return hotDataList.size();

		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell stores its TextView as the view tag, so a recycled cell is rebound
			// without another findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_grid__add_hot_city, null);
				txtCityName = (TextView) convertView.findViewById(R.id.txt_hot_city);
				convertView.setTag(txtCityName);
			} else {
				txtCityName = (TextView) convertView.getTag();
			}
			if (hotDataList != null && position <= hotDataList.size()) {
				// Cities already added get blue text and the added background; other cells only
				// get their name set.
				if ("1".equals(hotDataList.get(position).issele)) {
					txtCityName.setTextColor(getResources().getColor(R.color.blue_29a2f6));
					txtCityName.setText(hotDataList.get(position).cityName);
					txtCityName.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_hot_city_isadd));
				} else {
					txtCityName.setText(hotDataList.get(position).cityName);
				}
			}
			return convertView;
		}
	}

	/**
	 * Province list adapter; its count follows whichever list dataList currently refers to.
	 */
	class MyListViewAdapter extends BaseAdapter {
		ViewHolder holder = null;
		private LayoutInflater mLayoutInflater;
		
		public MyListViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return null;
		}
 
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Rows are cached through the ViewHolder tag; each bind shows layout_tab1, hides
		 * layout_tab2 and sets the province name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
          if(convertView==null){
        	 this.holder=new ViewHolder();   
 
             convertView = mLayoutInflater.inflate(R.layout.listitem_add_city_provincerow, null);
             this.holder.t1=(TextView) convertView.findViewById(R.id.textView1);
             this.holder.t2=(ImageView) convertView.findViewById(R.id.imageView1);
             this.holder.r1=(RelativeLayout) convertView.findViewById(R.id.layout_tab1);
             this.holder.r2=(RelativeLayout) convertView.findViewById(R.id.layout_tab2);
             this.holder.t3=(ImageView) convertView.findViewById(R.id.imageView2);
             this.holder.t4=(ImageView) convertView.findViewById(R.id.imageView3);
             this.holder.rl = (RelativeLayout) convertView.findViewById(R.id.layout_tab2);
             
             convertView.setTag(holder);          
          }
          else {
        	  holder = (ViewHolder) convertView.getTag(); 
          }
             this.holder.r1.setVisibility(View.VISIBLE);
             this.holder.r2.setVisibility(View.GONE);
             this.holder.t1.setText(dataList.get(position).name);  

			return convertView;
		}

	}

	/**
	 * Row view cache for the province list; r2 and rl are both looked up from layout_tab2.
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
	 
	/**
	 * 搜索
	 * @param data
	 */
	private void setSearchData(String data) {
		// Cleared before parsing. If parsing throws, searchCity still runs and shows whatever
		// was parsed before the error.
		dataList2.clear();
		try {
			// Expects an object whose "list" array holds entries with cityid, cityName and issele;
			// optString keeps a missing field from aborting the loop, while a missing "list"
			// throws and leaves dataList2 empty.
			JSONObject root = new JSONObject(data);
			JSONArray list = root.getJSONArray("list");
			int count = list.length();
			for (int i = 0; i < count; i++) {
				JSONObject jo = list.getJSONObject(i);
				ProvinceCityData pc = new ProvinceCityData(jo.optString("cityid"),jo.optString("cityName"),jo.optString("issele")
				);
				dataList2.add(pc);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after a parse error too, so the panel always reflects the latest reply, falling
		// back to the default view when nothing was parsed.
		searchCity();
	}

	/**
	 * 搜索城市
	 */
	public void searchCity( ){
		// The results panel is always made visible; zero results show the default layout in place
		// of the recycler.
		aac_relative_search.setVisibility(View.VISIBLE);
		if (dataList2 == null || dataList2.size() == 0){
			adc_linear_default.setVisibility(View.VISIBLE);
			adc_recycler_city.setVisibility(View.GONE);
		}else {
			adc_linear_default.setVisibility(View.GONE);
			adc_recycler_city.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each search over the same dataList2 instance and replaces the
		// previous one on the recycler, along with its click listener.
		searchCityAdapter = new LQRAdapterForRecyclerView<ProvinceCityData>(this, dataList2, R.layout.listitem_add_city_provincerow){

			@Override
			public void convert(LQRViewHolderForRecyclerView helper, ProvinceCityData item, int position) {
				// Cities already added show layout_tab2 and imageView2 in place of imageView1;
				// others hide the tab and show imageView1.
				if ("1".equals(item.issele)) {
					helper.setViewVisibility(R.id.layout_tab2, View.VISIBLE);
					helper.setViewVisibility(R.id.imageView2, View.VISIBLE);
					helper.setViewVisibility(R.id.imageView1, View.GONE);
				}else {
					helper.setViewVisibility(R.id.layout_tab2, View.GONE);
					helper.setViewVisibility(R.id.imageView1, View.VISIBLE);
				}
				helper.setText(R.id.textView1, item.cityName);
			}

		};
		adc_recycler_city.setAdapter(searchCityAdapter);
		searchCityAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(LQRViewHolder holder, ViewGroup parent, View itemView, int position) {
				// position indexes dataList2, the same list the adapter binds, so clicks match the
				// rows shown.
				final ProvinceCityData pc = dataList2.get(position);
				String id = pc.cityId;
				String cityName = pc.cityName;
				if ("1".equals(dataList2.get(position).issele)) {
					ToastUtil.showToast("当前城市" + cityName + "已经添加");
				} else {
					City city = new City();
					city.cityId = id;
					city.cityName = cityName;
					// In manual-locate mode the pick replaces the manual city; otherwise it is
					// added with order 1000. RESULT_OK lets the caller close as well.
					if(isManualLocate) {
						CityDB.getInstance().updateManualCity(city);
					}else{
						city.order=1000;
						CityDB.getInstance().addCity(city, true);
					}
					// The intent carries no extras; only the RESULT_OK code matters to the caller,
					// which may close itself in its own onActivityResult.
					Intent intent = new Intent(CityAddActivity.this, CityAddActivity.class);
					//将返回数据保存在Intent中
					setResult(RESULT_OK, intent);
					//关闭Activity
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event, with repeat count 0, closes the screen with the custom exit
		// animation and consumes the key; held repeats and other keys fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_button_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
