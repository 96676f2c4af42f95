/*
 * Shows a typhoon's track, forecasts and details on a Baidu map, with all data read from the
 * shared TyphoonGooglePath.instance. On the first resume, init centres the map on the GPS fix, or
 * on fixed coordinates when there is none. It then either reuses data already in the singleton or
 * fetches it through NetRequestSender, and dataGetted copies the data into the text views, the
 * agency picker and the overlays. The two left buttons share one context menu hook, steered by
 * currentContextType, and currentView records whether the map or the detail panel is showing. The
 * overlays exist from onCreate until onDestroy, and dataGetted does nothing outside that window.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.BaseConfiger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.circle.SzCicleOverlay;
import com.sz.china.mycityweather.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.mycityweather.luncher.common.BaseMapActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.entity.Typhoon;
import com.sz.china.mycityweather.model.entity.TyphoonGoogleData;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.weibo.PlatformInfo;
import com.sz.china.mycityweather.weibo.ShareUtil;
import com.sz.china.mycityweather.weibo.TencentWeiboUtil;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TyphoonMessageActivity extends BaseMapActivity
{
	/**
	 * Values for currentContextType; onCreateContextMenu and onContextItemSelected branch on them
	 * to tell the typhoon menu from the map-type menu.
	 */
	private final static int CONTEXT_TYPE_TYPHOON = 1;
	private final static int CONTEXT_TYPE_MAP = 2;

	// 地圖界面左侧控件
	private Button imageView1;
	private Button imageView2;
	private Button imageView3;

	// 台风列表界面右侧btn
	private Button choosebut;

	// 界面切换容器
	private RelativeLayout main_rl;

	// 选中台风的描述
	private TextView content;
	// 选中台风的信息上次更新时间
	private TextView updatetime;

	/**
	 * Start point of the forecast that drawTai last centred on; init builds its own local point of
	 * the same name and does not set this field.
	 */
	private LatLng gpoint;
	/**
	 * Starts from the BaseConfiger.ph_sz_from_app format filled with "台风", and dataGetted refills
	 * it with the typhoon's description.
	 */
	public String weibo_content = String.format(BaseConfiger.ph_sz_from_app, "台风");

	// 当前显示的界面: 0 地图, 1 路径详情
	int currentView;
	// 定位按钮下次点击时是否放大到台风起点
	boolean flag = true;

	// 台风路径
	private ArrayList<TyphoonGoogleData> pointlist = new ArrayList<TyphoonGoogleData>();

	// 标题bar
	protected TitleBar titleBar;
	// 整个路经容器
	private ViewGroup relativeLayout4;

	private ImageView location_to;

	/**
	 * Bound to the title bar in onCreate; when no bind info is stored (null or empty) it opens
	 * ShareUtil.share, otherwise it parses the stored JSON into a PlatformInfo.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String json = SharedPreferenceUtils.getBindInfo();
			if (json == null || json.equals(""))
			{
				ShareUtil.share(TyphoonMessageActivity.this);
			}
			else
			{
				PlatformInfo info = JSON.parseObject(json, PlatformInfo.class);
			}
		}
	};

	// 预报台显示名与预报数据key的映射
	private Map<String, String> taiMap = new HashMap<String, String>();
	// 所有台风预报默认选中状态
	private Map<String, Boolean> taiSelected = new HashMap<String, Boolean>();

	/**
	 * Set by the button click just before openContextMenu, because one onCreateContextMenu serves
	 * both buttons and reads this to know which items to add.
	 */
	private int currentContextType = CONTEXT_TYPE_TYPHOON;

	// 台风的圆圈圈,包括7级圈和10级圈
	private SzCicleOverlay ovShenzhenCicle = null;
	// 台风实况数据
	private TyphooLiveOverlay ovTyphooLive = null;
	private TyphooEffectCityOverlay ovTyphooEffectCity = null;
	// 台风预测数据
	private TyphooForecastOverlay ovAllTai = null;

	private TextView tip;

	/**
	 * Order matters: setContentView must come before initView's findViewById calls, and
	 * initOverlays needs the mapView that initView finds. currentMap starts as the first mapType
	 * entry, so the map menu first shows its first item checked.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tflj);

		initView();
		// From API 19 the root layout fits system windows and takes the title bar colour, so the
		// area behind the status bar matches the title bar.
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			main_rl.setFitsSystemWindows(true);
			main_rl.setBackgroundColor(getResources().getColor(
				R.color.titleBar_setting_bj));
		}
		initViewEvent();

		initOverlays();

		titleBar.setRightLeftButtonClickListener(shareListener);

		currentMap = mapType[0];

	}

	protected void onResume()
	{
		super.onResume();
		// Loading runs only when the base class's isFirstResume returns true, not on every resume.
		if (isFirstResume())
		{
			init();
		}
	}

	public void finish()
	{
		super.finish();
	}

	/**
	 * Overlays are removed from the map and their fields nulled; dataGetted checks these fields,
	 * so a network reply that arrives after this returns without drawing.
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		if (ovAllTai != null)
		{
			ovAllTai.removeOverlays();
			ovAllTai = null;

		}
		if (ovTyphooEffectCity != null)
		{
			ovTyphooEffectCity.removeAllMarkers();
			ovTyphooEffectCity = null;
		}
		if (ovTyphooLive != null)
		{
			ovTyphooLive.removeOverlays();
			ovTyphooLive = null;
		}
		if (ovShenzhenCicle != null)
		{
			ovShenzhenCicle.removeFromMap();
			ovShenzhenCicle = null;
		}

		relativeLayout4.setBackgroundDrawable(null);
		location_to = null;
		pointlist.clear();
		pointlist = null;
		System.gc();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		TencentWeiboUtil.onActivityResult(this, requestCode, resultCode, data,
			true);
	}

	private void init()
	{

		BDLocation loc = BaiduMapManager.getInstance().getCurrentGpsLocation();
		// Without a GPS fix, the fixed longitude and latitude here are used instead, and zoom
		// level 5 gives a wide view.
		double lon = loc == null ? 114.009247 : loc.getLongitude();
		double lat = loc == null ? 22.539830 : loc.getLatitude();
		LatLng gpoint = new LatLng(lat, lon);
		mapView.moveToGpsPoint(gpoint);
		mapView.zoomTo(5);
		// 请求台风数据
		if (TyphoonGooglePath.instance.dataRefreshed)
		{
			currentTf = TyphoonGooglePath.instance.tyid;
			dataGetted(TyphoonGooglePath.instance.tyid);
		}
		else
		{
			// 重新请求网络数据
			requestTyphoonData("");
		}

	}

	/**
	 * Id of the typhoon on screen; the typhoon menu compares against it, and the title bar's
	 * refresh button requests it again.
	 */
	private String currentTf = "";

	/**
	 * Until isResumed is true, the call re-posts itself on titleBar every 500 ms and repeats until
	 * the activity is resumed. An empty tyid is replaced by the singleton's tyid for the request
	 * only; onSucceed still passes the original argument, which dataGetted does not read.
	 */
	public void requestTyphoonData(final String tyid)
	{
		if (!isResumed)
		{
			titleBar.postDelayed(new Runnable()
			{
				public void run()
				{
					requestTyphoonData(tyid);
				}
			}, 500);
			return;
		}
		showLoading("");
		String iTyid = TextUtils.isEmpty(tyid) ? TyphoonGooglePath.instance.tyid
			: tyid;
		NetRequestSender.instance.getGoogleTyphoonPath(iTyid,
			new UINotifyListener<Void>()
			{
				@Override
				public void onSucceed(Void result)
				{
					dataGetted(tyid);
				}

				@Override
				public void onPostExecute()
				{
					super.onPostExecute();
					dismissLoading();

				}
			});
	}

	/**
	 * Everything is read from TyphoonGooglePath.instance, not from the argument. It returns early
	 * while any of the three overlays is null, which is the case before initOverlays and after
	 * onDestroy. dohiddenGou runs before the overlays update, so the agency picker is rebuilt and
	 * the default forecast drawn first. The local pointlist copy is what the location button
	 * walks.
	 */
	private void dataGetted(String tyid)
	{
		if (ovTyphooLive == null || ovTyphooEffectCity == null || ovAllTai == null)
		{
			return;
		}
		content.setText(TyphoonGooglePath.instance.tyinfo);
		updatetime.setText(TyphoonGooglePath.instance.uptime);
		weibo_content = String.format(BaseConfiger.ph_sz_from_app,
			TyphoonGooglePath.instance.tyinfo);
		dohiddenGou();
		dismissLoading();
		ovTyphooEffectCity
			.setTyphoonEffectlist(TyphoonGooglePath.instance.typhoonEffectlist);
		ovTyphooLive.setPointlist(TyphoonGooglePath.instance.typhoonGooglelist,
			true);
		pointlist.clear();
		pointlist.addAll(TyphoonGooglePath.instance.typhoonGooglelist);
	}

	/**
	 * Must run after setContentView. Registering imageView1 and imageView2 for context menus is
	 * what lets their click handlers call openContextMenu.
	 */
	private void initView()
	{
		mapView = (BaiduMapView)findViewById(R.id.map_view);
		main_rl = (RelativeLayout)findViewById(R.id.main_rl);
		titleBar = TitleBar.initTitleBar(this);
		titleBar.setTitle("台风路径");
		titleBar.setRightButtonVisible(View.VISIBLE);
		titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
		titleBar.setBackgroundColor(getResources().getColor(
			R.color.titleBar_setting_bj));
		titleBar.setLeftButtonVisible(View.VISIBLE);
		titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
		titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
		choosebut = (Button)findViewById(R.id.choosebut);
		imageView1 = (Button)findViewById(R.id.imageView1);
		registerForContextMenu(imageView1);
		imageView2 = (Button)findViewById(R.id.imageView2);
		registerForContextMenu(imageView2);
		imageView3 = (Button)findViewById(R.id.imageView3);
		relativeLayout4 = (ViewGroup)findViewById(R.id.relativeLayout4);
		content = (TextView)findViewById(R.id.button9);
		updatetime = (TextView)findViewById(R.id.updatetime);
		location_to = (ImageView)findViewById(R.id.location_to);

	}

	private void initViewEvent()
	{

		// Right button reloads currentTf. On the map view the left button finishes with a
		// slide-out; on the detail panel it hides the panel, shows the map again and sets
		// currentView back to 0.
		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener()
		{

			@Override
			public void onRightButtonClick()
			{
				requestTyphoonData(currentTf);
			}

			@Override
			public void onLeftButtonClick()
			{
				if (currentView == 0)
				{
					finish();
					overridePendingTransition(R.anim.not_anim,
						R.anim.push_left_out);
				}
				else
				{
					relativeLayout4.setVisibility(View.GONE);
					// 获取Animation对象
					Animation leftAtg = AnimationUtils.loadAnimation(
						TyphoonMessageActivity.this, R.anim.push_left_out);
					relativeLayout4.setAnimation(leftAtg);
					mapView.setVisibility(View.VISIBLE);
					currentView = 0;
				}

			}
		});
		// Opens a multi-choice dialog over the agency names in taiMap, with check states taken
		// from taiSelected.
		choosebut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (taiMap.size() <= 0)
				{
					ToastHelper.showError("没有可选择的预报", false);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(TyphoonMessageActivity.this);
				// Names are taken from taiMap's HashMap once into tais, so their order is not
				// fixed. Each dialog index still maps to the same name for as long as the dialog
				// is open.
				final String[] tais = taiMap.keySet().toArray(
					new String[taiMap.size()]);
				boolean[] selected = new boolean[tais.length];
				for (int i = 0; i < tais.length; i++)
				{
					selected[i] = Boolean.TRUE.equals(taiSelected.get(tais[i]));
				}

				builder.setMultiChoiceItems(tais, selected,
					new DialogInterface.OnMultiChoiceClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked)
						{
							// Each tick or untick is stored in taiSelected and redrawn at once;
							// the OK button only dismisses.
							if (which < tais.length)
							{
								String key = tais[which];
								taiSelected.put(key, isChecked);
								drawTai();
							}
						}
					});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// The typhoon menu opens only when the singleton lists at least one typhoon; otherwise an
		// info toast is shown.
		imageView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TyphoonGooglePath.instance.typhoonlist.size() > 0)
				{
					currentContextType = CONTEXT_TYPE_TYPHOON;
					openContextMenu(imageView1);
				}
				else
				{
					ToastHelper.showInfo("没有可选择的风暴", false);
				}
			}
		});
		imageView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentContextType = CONTEXT_TYPE_MAP;
				openContextMenu(imageView2);
			}
		});
		// Shows the detail panel with a slide-in and hides the map; currentView 1 makes the title
		// bar's left button return to the map instead of finishing.
		imageView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				relativeLayout4.setVisibility(View.VISIBLE);

				// 获取Animation对象
				Animation rightAtg = AnimationUtils.loadAnimation(
					TyphoonMessageActivity.this, R.anim.push_right_in);

				relativeLayout4.setAnimation(rightAtg);

				mapView.setVisibility(View.GONE);
				currentView = 1;
			}
		});
		// Each click alternates two views: with flag true it goes to the first path point at zoom
		// 8 and clears flag; the next click goes to the last point at zoom 5 and sets flag. With
		// 10 points, clicks go to index 0, then index 9, then index 0 again. The zoom is set
		// before the move.
		location_to.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 移动到台风生成点和登陆点
				double x = 0;
				double y = 0;

				if (pointlist.size() > 0)
				{

					if (flag)
					{
						x = pointlist.get(0).lon;
						y = pointlist.get(0).lat;
					}
					else
					{
						x = pointlist.get(pointlist.size() - 1).lon;
						y = pointlist.get(pointlist.size() - 1).lat;
					}
				}
				else
				{
					// With no local path points, this falls back to the first live track point,
					// and does nothing when there is none. The zoom still toggles.
					if (!TyphoonGooglePath.instance.typhoonGooglelist.isEmpty())
					{
						x = TyphoonGooglePath.instance.typhoonGooglelist.get(0).lon;
						y = TyphoonGooglePath.instance.typhoonGooglelist.get(0).lat;
					}
					else
					{
						return;
					}
				}

				LatLng gpoint = new LatLng(y, x);

				if (flag)
				{
					mapView.zoomTo(8);
					flag = false;
				}
				else
				{
					mapView.zoomTo(5);
					flag = true;
				}
				mapView.moveToGpsPoint(gpoint);
				mapView.postInvalidate();

			}
		});

	}

	/*
	 * 根据各预报台的数据填充可选择的预报列表
	 */
	public void dohiddenGou()
	{
		taiMap.clear();
		taiSelected.clear();
		try
		{
			// Each agency has its own try, so a missing key, where get returns null and size
			// throws, skips only that agency. Only 中央台 starts selected and is drawn at once, while
			// taiSelected holds no other entry; the others are added unselected. When listBABJ is
			// absent, nothing is drawn here.
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listBABJ").size() > 0)
			{
				taiMap.put("中央台", "listBABJ");
				taiSelected.put("中央台", true);
				drawTai();
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listSZQX").size() > 0)
			{
				taiMap.put("深圳台", "listSZQX");
				taiSelected.put("深圳台", false);
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listVHHH").size() > 0)
			{
				taiMap.put("香港台", "listVHHH");
				taiSelected.put("香港台", false);
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listBCGZ").size() > 0)
			{
				taiMap.put("广州台", "listBCGZ");
				taiSelected.put("广州台", false);
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listRZTD").size() > 0)
			{
				taiMap.put("日本台", "listRZTD");
				taiSelected.put("日本台", false);
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (TyphoonGooglePath.instance.yubaotaiMap.get("listPGTW").size() > 0)
			{
				taiMap.put("美国台", "listPGTW");
				taiSelected.put("美国台", false);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Index in this array equals the menu item id; onContextItemSelected treats id 0 as normal map
	 * and any other id as satellite.
	 */
	private String[] mapType = new String[] { "交通模式", "卫星模式" };
	private String currentMap;

	/**
	 * Item ids are list positions, so onContextItemSelected can index typhoonlist and mapType
	 * directly with getItemId. In the typhoon menu, the entry whose tyid equals currentTf is
	 * checked.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuItem menuItem = null;
		if (currentContextType == CONTEXT_TYPE_TYPHOON)
		{
			if (TyphoonGooglePath.instance.typhoonlist != null)
			{
				int i = 0;
				for (Typhoon t : TyphoonGooglePath.instance.typhoonlist)
				{
					menuItem = menu.add(0, i, i, t.name);

					menuItem.setCheckable(true);
					if (t.tyid.equals(currentTf))
					{
						menuItem.setChecked(true);
					}
					i++;
				}
			}
		}
		else if (currentContextType == CONTEXT_TYPE_MAP)
		{

			int i = 0;
			for (String m : mapType)
			{
				menuItem = menu.add(0, i, i, m);
				menuItem.setCheckable(true);
				if (m.equals(currentMap))
				{
					menuItem.setChecked(true);
				}
				else
				{
					menuItem.setChecked(false);
				}
				i++;
			}

		}

	}

	/**
	 * Choosing a typhoon stores its tyid in currentTf and requests its data; choosing a map type
	 * records currentMap and switches the map type, with traffic off in both cases.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		if (currentContextType == CONTEXT_TYPE_TYPHOON)
		{
			currentTf = TyphoonGooglePath.instance.typhoonlist.get(item
				.getItemId()).tyid;
			requestTyphoonData(currentTf);
		}
		if (currentContextType == CONTEXT_TYPE_MAP)
		{
			currentMap = mapType[item.getItemId()];
			if (item.getItemId() == 0)
			{
				mapView.changeMapType(BaiduMap.MAP_TYPE_NORMAL);
				mapView.setTrafficEnabled(false);
			}
			else
			{
				mapView.changeMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mapView.setTrafficEnabled(false);
			}

		}

		return super.onContextItemSelected(item);
	}

	/**
	 * 绘制选中的预报数据,并移动到其起点
	 */
	private void drawTai()
	{
		ArrayList<TyphoonGoogleData> pointlist = null;
		double x = 0;
		double y = 0;

		Set<String> keys = new HashSet<String>();
		for (String key : taiSelected.keySet())
		{
			boolean selected = taiSelected.get(key);
			if (selected)
			{
				pointlist = TyphoonGooglePath.instance.yubaotaiMap.get(taiMap
					.get(key));
				keys.add(taiMap.get(key));

			}
		}

		ovAllTai
			.setDatas(TyphoonGooglePath.instance.yubaotaiMap, keys, true);

		// 移动到预报起点
		if (pointlist != null && pointlist.size() > 0)
		{
			x = pointlist.get(0).lon;
			y = pointlist.get(0).lat;
			gpoint = new LatLng(y, x);
			mapView.moveToGpsPoint(gpoint);
		}
	}

	/**
	 * Must run after initView, since every overlay is built on mapView.
	 */
	private void initOverlays()
	{
		ovShenzhenCicle = new SzCicleOverlay(mapView);
		ovTyphooLive = new TyphooLiveOverlay(mapView);
		ovTyphooEffectCity = new TyphooEffectCityOverlay(mapView);
		ovAllTai = new TyphooForecastOverlay(mapView);

		// Tapping the my-location marker toasts the distance to the typhoon at the marker's screen
		// height, raised by 45 px when it is below y 100. For example, y 300 gives 255, and y 80
		// stays 80. It returns true whenever the location and projection exist, even when no text
		// is shown.
		mapView.getMap().setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener()
		{

			@Override
			public boolean onMyLocationClick()
			{
				LatLng currentLatlng = BaiduMapManager.getInstance()
					.getCurrentGpsLatLng();
				if (currentLatlng != null
					&& mapView.getMap().getProjection() != null)
				{
					String text = getDistance2Typhoon(currentLatlng);
					if (!TextUtils.isEmpty(text))
					{
						Projection projection = mapView.getMap()
							.getProjection();
						Point point = projection.toScreenLocation(currentLatlng);
						if (point.y > 100)
						{
							point.y = point.y - 45;
						}
						ToastHelper.showToastHcenter(text, false, point.y);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Returns null when there is no typhoon name, location or centre, or when the distance cast to
	 * int is 0 or less. Otherwise it divides by 1000 for the 公里 label; for example, 12345 gives
	 * "12.345公里".
	 */
	public String getDistance2Typhoon(LatLng location)
	{
		String typhoonName = TyphoonGooglePath.instance.getCurTyphoonName();
		LatLng typhoonCenter = TyphoonGooglePath.instance
			.getCurTyphoonCenter();
		if (TextUtils.isEmpty(typhoonName) || location == null
			|| typhoonCenter == null)
		{
			return null;
		}
		int distance = (int)LocationUtil.getDistanceData(location, typhoonCenter);
		if (distance > 0)
		{
			return typhoonName + " 距当前位置" + distance / 1000f + "公里";
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	/**
	 * The first back press finishes with the same slide-out as the title bar's left button. Unlike
	 * that button, it finishes even while the detail panel is showing; key repeats go to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.not_anim,
				R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
