/*
 * Shows a subway map with the weather for one selected station or for every station on one line,
 * in two sliding drawers of which at most one is visible. On the first resume the map data is
 * parsed from assets on a worker thread. dataLoaded then hands it to the map and, if a GPS fix
 * exists, selects the station the server reports as nearest. Station picks go through
 * changeSelectStation and line buttons through changeSelectLine, and each clears the other's
 * selection. Replies fill a per-screen station cache keyed by name and a static line cache keyed
 * by line id, each with a short freshness window and bounded retries.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.dialog.SubwayStationSearchDialog;
import com.sz.china.mycityweather.model.subway.Subway;
import com.sz.china.mycityweather.model.subway.SubwayLineItemWeather;
import com.sz.china.mycityweather.model.subway.SubwayStation;
import com.sz.china.mycityweather.model.subway.SubwayStationWeather;
import com.sz.china.mycityweather.model.subway.SubwayWeatherList;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.AlarmsHorizontalView;
import com.sz.china.mycityweather.widget.NearbyStationAnimView;
import com.sz.china.mycityweather.widget.TitleBar;
import com.sz.china.mycityweather.widget.drawer.MultiDirectionSlidingDrawer;
import com.sz.china.mycityweather.widget.subway.SubwayView;
import com.sz.china.mycityweather.widget.subway.SubwayWeatherItemView;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 地铁天气页面
 */
public class SubwayActivity extends BaseActivity {
	private SubwayView subwayView;// 自定义的地铁地图
	private TitleBar titleBar;// 自定义的titleBar
	/**
	 * Filled in place by Subway.parserDataFromAssets on a worker thread, then passed to the map
	 * view and to the search dialog.
	 */
	private final Subway subway = new Subway();// 地铁数据
	/**
	 * A station picked on the map goes through changeSelectStation, which switches the screen to
	 * single-station mode.
	 */
	private SubwayView.StationSelectListener stationSelectListener = new SubwayView.StationSelectListener() {

		@Override
		public void selectChanged(SubwayStation selectedStation) {
			changeSelectStation(selectedStation);
		}
	};

	private MultiDirectionSlidingDrawer draSingleWeather, draListWeather;// 单站点天气，线路天气
	private Button btnLBX, btnSKX, btnLGX, btnLHX, btnHZX, btnXLX, btnMLX, btnJCX;// 八条线路
	private TextView tvStationName, tvLineName, tvUpdateTime;
	private AlarmsHorizontalView vSingleAlarms;
	private SubwayWeatherItemView vWeatherItem;
	/**
	 * Guards loadData so the assets are parsed only on the first onResume, not each time the page
	 * comes back to the front.
	 */
	private boolean isFirstResume = true;
	/**
	 * Id of the line whose list is shown. Null or empty means no line is selected, and
	 * changeSelectStation sets it to "".
	 */
	private String selectLineId;
	/**
	 * Station shown in the single-station drawer. It is null while a line is selected or before
	 * anything is picked.
	 */
	private SubwayStation selectStation;// 当前选择的地铁站
	/**
	 * Station weather keyed by station name with one trailing 站 removed (see
	 * aStationWeatherLoaded). It is cleared in onDestroy.
	 */
	private HashMap<String, SubwayStationWeather> stationWeatherCaches = new HashMap<String, SubwayStationWeather>();
	/**
	 * Static, so line lists outlive this activity and a reopened page can show them at once within
	 * the 30 second window of loadLineWeather.
	 */
	private static HashMap<String, SubwayWeatherList> lineListCache = new HashMap<String, SubwayWeatherList>();
	private ImageView ivHandleList, ivHandleSingle;
	private ListView lvLineStations;
	private LineListAdapter adapter;
	private TextView tvOperationTime;
	private RelativeLayout subway_rl;
	private RelativeLayout content_subway_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_subway);

		titleBar = TitleBar.initTitleBar(this);
		// The search dialog is wired through setRightLeftButtonClickListener below, not through
		// onRightButtonClick, which is empty.
		titleBar.setRightButtonVisible(View.GONE);
		titleBar.setRightButtonBackgroundResource(R.mipmap.search);
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.titleBar_setting_bj));
		titleBar.setLeftButtonVisible(View.VISIBLE);
		titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
		titleBar.setTitle("地铁天气");
		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

			@Override
			public void onRightButtonClick() {
				
			}

			@Override
			public void onLeftButtonClick() {
				finish();
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
				
			}
		});
		
		titleBar.setRightLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A station chosen in the search dialog is passed to the map view with true,
				// rather than to changeSelectStation directly.
				new SubwayStationSearchDialog(SubwayActivity.this, subway,
						new SubwayStationSearchDialog.SearchSelectListener() {

							@Override
							public void select(SubwayStation station) {
								subwayView.changeSelectedStation(station, true);
							}
						}).show();
			}
		});

		subway_rl=(RelativeLayout) getViewById(R.id.subway_rl);
		subwayView = (SubwayView) this.getViewById(R.id.subwayView);
		content_subway_rl=(RelativeLayout) getViewById(R.id.content_subway_rl);
		// From API 19 the root fits system windows and takes the title bar colour while the
		// content area stays white. Older versions just use a white root.
		if(Build.VERSION.SDK_INT>=19){
			subway_rl.setFitsSystemWindows(true);
			
			content_subway_rl.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			subway_rl.setBackgroundColor(getResources().getColor(
					R.color.titleBar_setting_bj));
		}else{
			subway_rl.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}
		
		subwayView.setStationSelectListener(stationSelectListener);
		// Pads the map canvas by 100 dp and 200 dp, converted to pixels for the screen density.
		subwayView.setCanvasPadding(PxUtil.dip2px(100.0F), PxUtil.dip2px(200.0F),
				PxUtil.dip2px(100.0F), PxUtil.dip2px(200.0F));

		btnLBX = (Button) this.getViewById(R.id.btnLBX);
		btnSKX = (Button) this.getViewById(R.id.btnSKX);
		btnLGX = (Button) this.getViewById(R.id.btnLGX);
		btnLHX = (Button) this.getViewById(R.id.btnLHX);
		btnHZX = (Button) this.getViewById(R.id.btnHZX);
		btnXLX = (Button) this.getViewById(R.id.btnXLX);
		btnMLX = (Button) this.getViewById(R.id.btnMLX);
		btnJCX = (Button) this.getViewById(R.id.btnJCX);

		draSingleWeather = (MultiDirectionSlidingDrawer) this.getViewById(R.id.draSingleWeather);
		tvStationName = (TextView) this.getViewById(R.id.tvStationName);
		tvLineName = (TextView) this.getViewById(R.id.tvLineName);
		tvUpdateTime = (TextView) this.getViewById(R.id.tvUpdateTime);
		vSingleAlarms = (AlarmsHorizontalView) this	.getViewById(R.id.vSingleAlarms);
		vWeatherItem = (SubwayWeatherItemView) this.getViewById(R.id.vWeatherItem);

		draListWeather = (MultiDirectionSlidingDrawer) this.getViewById(R.id.draListWeather);
		tvOperationTime = (TextView) this.getViewById(R.id.tvOperationTime);
		lvLineStations = (ListView) this.getViewById(R.id.lvLineStations);
		// While the adapter has no data, for example right after changeSelectLine calls
		// setData(null), the list shows the pbListEmpty view instead.
		lvLineStations.setEmptyView(this.findViewById(R.id.pbListEmpty));
		ivHandleList = (ImageView) this.getViewById(R.id.ivHandleList);
		ivHandleSingle = (ImageView) this.getViewById(R.id.ivHandleSingle);

		adapter = new LineListAdapter(this);
		lvLineStations.setAdapter(adapter);

		// Both drawers stay hidden until a line or station is chosen. The change methods make one
		// visible and hide the other.
		draSingleWeather.setVisibility(View.INVISIBLE);
		draListWeather.setVisibility(View.INVISIBLE);

		// The four drawer listeners only swap each handle icon between its open and close images
		// to match that drawer's state.
		draSingleWeather.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				ivHandleSingle.setImageResource(R.mipmap.subway_ladong_close);
			}
		});

		draSingleWeather.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				ivHandleSingle.setImageResource(R.mipmap.subway_ladong_open);
			}
		});

		draListWeather.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				ivHandleList.setImageResource(R.mipmap.subway_ladong_close);
			}
		});

		draListWeather.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				ivHandleList.setImageResource(R.mipmap.subway_ladong_open);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstResume) {
			loadData();
			isFirstResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the per-screen station cache is cleared. lineListCache is static and keeps its
		// entries.
		this.stationWeatherCaches.clear();
	}

	/**
	 * Back closes the line drawer first, then the station drawer, and leaves the page only when
	 * neither is open.
	 */
	@Override
	public void onBackPressed() {
		if (draListWeather.isOpened()) {
			draListWeather.close();
			return;
		}
		if (draSingleWeather.isOpened()) {
			draSingleWeather.close();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Maps each of the eight line buttons to a one-letter line id, and refreshLineBtn then marks
	 * the matching button. Any other view id only refreshes the buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLBX:
			changeSelectLine("A");
			break;
		case R.id.btnSKX:
			changeSelectLine("B");
			break;
		case R.id.btnLGX:
			changeSelectLine("C");
			break;
		case R.id.btnLHX:
			changeSelectLine("D");
			break;
		case R.id.btnHZX:
			changeSelectLine("E");
			break;
		case R.id.btnXLX:
			changeSelectLine("G");
			break;
		case R.id.btnMLX:
			changeSelectLine("I");
			break;
		case R.id.btnJCX:
			changeSelectLine("K");
			break;
		}
		refreshLineBtn();
	}

	private void loadData() {
		// If parsing leaves the subway with no lines, the page shows 加载失败 and closes. Otherwise
		// dataLoaded runs on the UI thread.
		UINotifyListener<Object> mUIListener = new UINotifyListener<Object>() {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoading("");
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				dismissLoading();
				if (subway.getLines().isEmpty()) {
					ToastHelper.showInfo("加载失败", false);
					finish();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dataLoaded();
						}
					});

				}
			}
		};

		ThreadHelper.executeWithCallback(new Executable() {
			@Override
			public Object execute() throws Exception {
				// Fills the shared subway object in place. The result is unused because the
				// callback reads subway directly.
				Subway.parserDataFromAssets(subway);
				return null;
			}
		}, mUIListener);
	}

	/**
	 * 城市地铁数据加载完后
	 */
	private void dataLoaded() {
		subwayView.setSubway(subway);
		// Without a current GPS fix from BaiduMapManager, no station is preselected and both
		// drawers stay hidden.
		BDLocation loc = BaiduMapManager.getInstance().getCurrentGpsLocation();
		if (loc != null) { // 当前定位
			NetRequestSender.instance.getSubwayStationWeatherByLatLon(this, loc.getLongitude(), loc.getLatitude(), new UINotifyListener<SubwayStationWeather>() {

				@Override
				public void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				public void onPostExecute() {
					super.onPostExecute();
				}

				@Override
				public void onSucceed(SubwayStationWeather weather) {
					super.onSucceed(weather);
					// The reported name always marks the nearest station on the map. It becomes
					// the selection only if the user has not picked a station while the request
					// was in flight.
					if (weather != null) {
						if (!TextUtils.isEmpty(weather.stationName)) {
							subwayView.setNearestStationName(weather.stationName);
						}
						if (selectStation == null) {
							SubwayStation station = subway.getSubwayStation(
									weather.metroName, weather.stationName);
							if (station != null) { // 找到了
								// Selects the station on the map and opens the single-station
								// drawer, then caches this reply so the drawer shows it.
								subwayView.changeSelectedStation(station, true);
								changeSelectStation(station);
								aStationWeatherLoaded(weather);
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Drops one trailing 站 so that replies named "X站" and "X" share the key "X". It then refreshes
	 * whichever view is active: the list when a line is selected, the drawer when a station is.
	 */
	private void aStationWeatherLoaded(SubwayStationWeather weather) {
		if (weather != null) {
			if (weather.stationName.endsWith("站")) {
				weather.stationName = weather.stationName.substring(0,
						weather.stationName.length() - 1);
			}
			this.stationWeatherCaches.put(weather.stationName, weather);
			if (!TextUtils.isEmpty(selectLineId)) {
				adapter.notifyDataSetChanged();
			}
			if (this.selectStation != null) {
				refreshSingleWeatherView();
			}
		}
	}

	/**
	 * Null or empty lists are dropped and never cached, so the retry check in loadLineWeather
	 * still finds no entry. Replies for a line that is no longer selected are cached but not
	 * shown.
	 */
	private void aLineLoaded(String lineId, SubwayWeatherList list) {
		if (list == null || list.weathers.isEmpty()) {
			return;
		}
		lineListCache.put(lineId, list);
		// 当前有选中的线路
		if (!TextUtils.isEmpty(selectLineId)) {
			if (lineId.equals(selectLineId)) {
				tvOperationTime.setText("营运时间：" + list.operationTime);
				adapter.setData(list);
			}
		}
	}

	/**
	 * Drops the station selection and hides its drawer. It then clears the list so the progress
	 * view shows, opens the line drawer, and loads the line from cache or network with a retry
	 * count of zero.
	 */
	private void changeSelectLine(String lineId) {
		selectStation = null; // 取消选择的站点
		if (draSingleWeather.isOpened()) {
			draSingleWeather.close();
		}
		draSingleWeather.setVisibility(View.INVISIBLE);
		adapter.setData(null);
		this.selectLineId = lineId;
		draListWeather.setVisibility(View.VISIBLE);
		draListWeather.open();
		loadLineWeather(lineId, 0);
	}

	/**
	 * Mirrors changeSelectLine: clearing selectLineId and calling refreshLineBtn unselects every
	 * line button. The drawer is filled from cache, or blanked, before
	 * loadStationWeatherByStationId runs.
	 */
	private void changeSelectStation(SubwayStation station) {
		selectLineId = "";//取消选择的线路
		if (draListWeather.isOpened()) {
			draListWeather.close();
		}
		draListWeather.setVisibility(View.INVISIBLE);
		refreshLineBtn();
		selectStation = station;

		draSingleWeather.setVisibility(View.VISIBLE);
		draSingleWeather.open();
		refreshSingleWeatherView();
		loadStationWeatherByStationId(station.stationId, station.stationName, 0);
	}

	private void refreshLineBtn() {
		btnLBX.setSelected(false);
		btnSKX.setSelected(false);
		btnLGX.setSelected(false);
		btnLHX.setSelected(false);
		btnHZX.setSelected(false);
		btnXLX.setSelected(false);
		btnMLX.setSelected(false);
		btnJCX.setSelected(false);
		if (TextUtils.isEmpty(selectLineId)) {
			return;
		}
		// selectLineId is non-empty here, so "A".endsWith(selectLineId) is true only when the id
		// is exactly "A". The same holds for each letter below.
		if ("A".endsWith(selectLineId)) {
			btnLBX.setSelected(true);
		} else if ("B".endsWith(selectLineId)) {
			btnSKX.setSelected(true);
		} else if ("C".endsWith(selectLineId)) {
			btnLGX.setSelected(true);
		} else if ("D".endsWith(selectLineId)) {
			btnLHX.setSelected(true);
		} else if ("E".endsWith(selectLineId)) {
			btnHZX.setSelected(true);
		} else if ("G".endsWith(selectLineId)) {
			btnXLX.setSelected(true);
		} else if ("I".endsWith(selectLineId)) {
			btnMLX.setSelected(true);
		} else if ("K".endsWith(selectLineId)) {
			btnJCX.setSelected(true);
		}
	}

	/**
	 * With no cached weather, the station name and "--" plus crossLine still show, while the
	 * alarms, update time and weather item stay cleared until a reply arrives.
	 */
	private void refreshSingleWeatherView() {
		if (selectStation != null) {
			tvStationName.setText(selectStation.stationName);
			tvLineName.setText("--" + selectStation.crossLine);
			if (this.stationWeatherCaches.containsKey(selectStation.stationName)) {
				SubwayStationWeather weather = this.stationWeatherCaches
						.get(selectStation.stationName);
				vSingleAlarms.setAlarms(weather.alarms);
				tvUpdateTime.setText(weather.currTime + "更新");
				vWeatherItem.setWeather(weather);
			} else {
				vSingleAlarms.setAlarms(null);
				tvUpdateTime.setText("");
				vWeatherItem.setWeather(null);
			}
		} else {
			tvStationName.setText("");
			tvLineName.setText("");
			vSingleAlarms.setAlarms(null);
			tvUpdateTime.setText("");
			vWeatherItem.setWeather(null);
		}
	}

	/**
	 * Shows cached weather first. An entry under 10 seconds old ends the call; an older one is
	 * shown and then refetched. For example, an entry stored 4 s ago returns here, and one stored
	 * 15 s ago triggers a request. weather.time is compared with System.currentTimeMillis, so it
	 * counts in milliseconds.
	 */
	private void loadStationWeatherByStationId(final String sId,
			final String sName, final int count) {
		if (this.stationWeatherCaches.containsKey(sName)) {
			SubwayStationWeather weather = this.stationWeatherCaches.get(sName);
			aStationWeatherLoaded(weather);

			if ((System.currentTimeMillis() - weather.time) < (10 * 1000l)) {
				// 10秒内有过缓存
				return;
			}
		}

		NetRequestSender.instance.getSubwayMetroInfo(this, sId,
				new UINotifyListener<SubwayStationWeather>() {

					@Override
					public void onSucceed(SubwayStationWeather weather) {
						super.onSucceed(weather);
						if (weather != null) {
							// A reply without a name takes the requested name, so it is cached
							// under the key the caller looks up.
							if (TextUtils.isEmpty(weather.stationName)) {
								weather.stationName = sName;
							}
							// With no station selected, the reply is used only if a station
							// matches its metro and station names. selectStation is then set
							// directly, without changeSelectStation, so the drawers do not change.
							if (selectStation == null) {
								SubwayStation station = subway.getSubwayStation(
										weather.metroName, weather.stationName);
								if (station != null) { // 找到了
									selectStation = station;
									aStationWeatherLoaded(weather);
								}
							} else {
								aStationWeatherLoaded(weather);
							}
						}
					}

					@Override
					public void onError(Object iErrorCode) {
						super.onError(iErrorCode);
						// Retries while count is 0, 1 or 2, so one call makes at most four
						// requests. A retry happens only if the same station is still selected and
						// nothing has been cached for it meanwhile.
						if (count < 3) { // 3次以内才需要重试
							// 继续该站还是选中状态
							if (selectStation != null
									&& sId.equals(selectStation.stationId)) {
								// 继续该站还是当前选中状态,并且无缓存
								if (!stationWeatherCaches
										.containsKey(sName)) {
									loadStationWeatherByStationId(sId, sName,
											count + 1);
								}
							}
						}
					}

				});
	}

	/**
	 * Uses the same cache-then-network pattern as station weather, with a 30 second window. A list
	 * stored 20 s ago returns here; one stored 45 s ago is shown and then refetched.
	 */
	private void loadLineWeather(final String lineId, final int count) {
		if (lineListCache.containsKey(lineId)) {
			SubwayWeatherList list = lineListCache.get(lineId);
			aLineLoaded(lineId, list);

			// 30秒内有过缓存
			if ((System.currentTimeMillis() - list.time) < (30 * 1000l)) {
				return;
			}
		}
		NetRequestSender.instance.getSubwayStationList(this, lineId,
				new UINotifyListener<SubwayWeatherList>() {

					@Override
					public void onSucceed(SubwayWeatherList list) {
						super.onSucceed(list);
						if (list != null) {
							aLineLoaded(lineId, list);
						}
					}

					@Override
					public void onError(Object iErrorCode) {
						super.onError(iErrorCode);
						// The same bound of four requests per call applies. Retrying stops once
						// the user picks another line or a station, since either changes
						// selectLineId.
						if (count < 3) { // 3次以内才需要重试
							// 继续该线还是选中状态
							if (lineId.equals(selectLineId)) {
								// 继续该线还是当前选中状态,并且无缓存
								if (!lineListCache.containsKey(lineId)) {
									loadLineWeather(lineId, count + 1);
								}
							}
						}
					}

				});
	}

	/**
	 * Lists the stations of the selected line. Each row is collapsed, showing name, temperature
	 * and icon, or expanded, showing detail from stationWeatherCaches. openedStationNames holds
	 * the expanded rows by metro name.
	 */
	public class LineListAdapter extends BaseAdapter {
		private SubwayWeatherList data;
		private LayoutInflater inflater;
		private HashSet<String> openedStationNames = new HashSet<String>();// 展开的站点

		/**
		 * Replacing the data collapses every row. If the map still has a selected station whose
		 * name matches a row's metroName ignoring case, that name is marked expanded, its weather
		 * is loaded and the list scrolls to it. Only the first match is used.
		 */
		public void setData(SubwayWeatherList data) {
			this.data = data;
			openedStationNames.clear();
			notifyDataSetChanged();
			SubwayStation station = subwayView.getSelectedStation();
			if (station != null && data != null) {
				int size = data.weathers.size();
				SubwayLineItemWeather weather = null;
				for (int i = 0; i < size; i++) {
					weather = data.weathers.get(i);
					if (weather.metroName
							.equalsIgnoreCase(station.stationName)) {
						this.openedStationNames.add(station.stationName);
						loadStationWeatherByStationId(weather.metroId,
								weather.metroName, 0);
						lvLineStations.setSelection(i);
						break;
					}
				}
			}
		}

		public LineListAdapter(Context context) {
			super();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Null data, as set by changeSelectLine before a fetch, gives an empty list and so the
			// empty view.
			if (data == null || data.weathers == null) {
				return 0;
			} else {
				return data.weathers.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return data.weathers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout once and keeps its ViewHolder in the tag. A recycled
			// row reuses that holder and is rebound by updateView.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.itemview_subway_line_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.updateView((SubwayLineItemWeather) this.getItem(position),
					position);
			return convertView;
		}

		/**
		 * Binds one row and handles taps on its ly1 area. It keeps the row's current item and
		 * position so a tap can rebind the same row.
		 */
		public class ViewHolder implements View.OnClickListener {
			public View lyLineClose, lyLineOpen, ly1, ly2;
			public TextView tvStationNameClose, tvStationTemperature,
					tvStationNameOpen, tvUpdateTime;
			public ImageView ivStationIcon, ivOpen, ivIndexFirst, ivIndex;
			private SubwayLineItemWeather weather;
			private int index;
			public AlarmsHorizontalView vSingleAlarms;
			public SubwayWeatherItemView vWeatherItem;
			private NearbyStationAnimView ivNearby;

			public ViewHolder(View view) {
				lyLineClose = view.findViewById(R.id.lyLineClose);
				tvStationNameClose = (TextView) view.findViewById(R.id.tvStationNameClose);
				tvStationTemperature = (TextView) view.findViewById(R.id.tvStationTemperature);
				ivStationIcon = (ImageView) view.findViewById(R.id.ivStationIcon);
				ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
				lyLineOpen = view.findViewById(R.id.lyLineOpen);
				tvStationNameOpen = (TextView) view.findViewById(R.id.tvStationNameOpen);
				tvUpdateTime = (TextView) view.findViewById(R.id.tvUpdateTime);
				vSingleAlarms = (AlarmsHorizontalView) view.findViewById(R.id.vSingleAlarms);
				ly1 = view.findViewById(R.id.ly1);
				ly2 = view.findViewById(R.id.ly2);
				vWeatherItem = (SubwayWeatherItemView) view
						.findViewById(R.id.vWeatherItem);
				ivIndexFirst = (ImageView) view.findViewById(R.id.ivIndexFirst);
				ivIndex = (ImageView) view.findViewById(R.id.ivIndex);
				ivNearby = (NearbyStationAnimView) view
						.findViewById(R.id.ivNearby);
				ly1.setOnClickListener(this);
			}

			public void updateView(SubwayLineItemWeather weather, int index) {
				this.weather = weather;
				this.index = index;
				// Expanded rows read weather from stationWeatherCaches by metroName, so they show
				// detail only after a reply is cached under that name. Collapsed rows use the line
				// reply's own temperature and icon.
				boolean isOpen = openedStationNames.contains(weather.metroName);
				if (isOpen) {
					lyLineClose.setVisibility(View.GONE);
					lyLineOpen.setVisibility(View.VISIBLE);
					ly2.setVisibility(View.VISIBLE);
					tvStationNameOpen.setText(weather.metroName);
					if (stationWeatherCaches.containsKey(weather.metroName)) {
						SubwayStationWeather w = stationWeatherCaches
								.get(weather.metroName);
						tvUpdateTime.setText(w.currTime + "更新");
						vSingleAlarms.setAlarms(w.alarms);
						vWeatherItem.setWeather(w);
					} else {
						tvUpdateTime.setText("");
						vSingleAlarms.setAlarms(null);
						vWeatherItem.setWeather(null);
					}
				} else {
					lyLineOpen.setVisibility(View.GONE);
					ly2.setVisibility(View.GONE);
					lyLineClose.setVisibility(View.VISIBLE);
					tvStationNameClose.setText(weather.metroName);
					tvStationTemperature.setText(weather.t);
					ivStationIcon.setImageBitmap(PicUtil.getRes(weather.icon));
				}

				// Uses the map's selected station, not selectStation, which is null in line mode.
				// That row gets the nearby marker; otherwise row 0 gets the first-row index image
				// and the other rows the normal one.
				SubwayStation station = subwayView.getSelectedStation();
				if (station != null
						&& weather.metroName.equals(station.stationName)) {
					ivIndexFirst.setVisibility(View.INVISIBLE);
					ivIndex.setVisibility(View.VISIBLE);
					ivNearby.setVisibility(View.VISIBLE);
				} else {
					ivNearby.setVisibility(View.INVISIBLE);
					if (index == 0) {
						ivIndexFirst.setVisibility(View.VISIBLE);
						ivIndex.setVisibility(View.INVISIBLE);
					} else {
						ivIndexFirst.setVisibility(View.INVISIBLE);
						ivIndex.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ly1:
					// Tapping toggles the row. Expanding asks the server for that station's
					// weather every time, with no cache check or retry. The reply is cached
					// through aStationWeatherLoaded, which redraws the list while a line is
					// selected.
					if (openedStationNames.contains(weather.metroName)) {
						openedStationNames.remove(weather.metroName);
						updateView(weather, index);
					} else {
						openedStationNames.add(weather.metroName);
						updateView(weather, index);
						NetRequestSender.instance.getSubwayMetroInfo(
								SubwayActivity.this, weather.metroId,
								new UINotifyListener<SubwayStationWeather>() {
									@Override
									public void onSucceed(
											SubwayStationWeather weather) {
										super.onSucceed(weather);
										if (weather != null) {
											if (TextUtils
													.isEmpty(weather.stationName)) {
												weather.stationName = ViewHolder.this.weather.metroName;
											}
											if (selectStation == null) {
												// Looks up the station by name alone, passing an
												// empty metro name.
												SubwayStation station = subway
														.getSubwayStation("",
																weather.stationName);
												if (station != null) { // 找到了
													selectStation = station;
													aStationWeatherLoaded(weather);
												}
											} else {
												aStationWeatherLoaded(weather);
											}
										}
									}

									@Override
									public void onError(Object iErrorCode) {
										super.onError(iErrorCode);
									}
								});
					}
					break;
				}
			}
		}
	}
	
	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While no drawer is open, the first back key-down is consumed here and closes the page
		// with the same slide-out animation as the title-bar back button. Otherwise, and for
		// repeated key events, the default handling runs and reaches onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& !draListWeather.isOpened() && !draSingleWeather.isOpened()) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
