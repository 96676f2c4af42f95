/*
 * Draws a row of weather-warning icons and turns taps on them into actions. updateView stores a
 * CityAllMessage, rebuilds the list of icon entries (alarm signals first, then rain, typhoon and
 * wind) and requests a redraw. onDraw lays out up to eight of these icons from right to left in
 * equal columns and records each icon's rectangle with its action in clickEvents. onTouchEvent
 * remembers where the press went down, and the click listener posts the action whose rectangle
 * contains that point. Alarm icons are read from the disk cache; on a miss while the network is
 * up, a Volley request later fills in the icon, saves it to disk and redraws.
 */
package com.sz.china.mycityweather.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.constant.CityIds;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.weathermessage.TyphoonMessageActivity;
import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.ViewUtil;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CityWarningDrawView extends View{
	private SoftReference<Bitmap> arrow;
	//画布区域
	private float w;//实际宽度
	private float h;//实际高度
	
	//两个区域占视图高度的比例，各自独立绘制。
	private float hDate;
	/**
	 * hWarn is 0.73 of the view height and sets the bottom edge of the icon rectangles in
	 * drawView.
	 */
	private float hWarn;

	//细分的区域占区域高度的比例。
	private float hZidong;
	private float hWind;
	private float hCelsius;
	private float hGap;
	private float h4Line;
	
	//细分的区域占区域宽度的比例。
	private float wWarn;
	private float wInfos;
	//颜色值
	private final int textColorDate = 0xff207aff;
	private final int textColorZidong = 0xff7bf7ff;
	
	private Paint pText = null;
	private Paint pImage = null;
	private PaintFlagsDrawFilter pfd;
	/**
	 * The list may hold more than eight entries, but only the first eight are drawn and given a
	 * click area.
	 */
	private final int MAX_COL_COUNT_WRAP = 8;
	/**
	 * Rect bases equals and hashCode on its coordinates, so two icons with identical rectangles
	 * would share one key. The map is cleared and refilled on every draw that has data.
	 */
	private HashMap<Rect,Runnable> clickEvents = new HashMap<Rect, Runnable>();
	
	
	private Context context;

	public CityWarningDrawView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;

		initView();
	}

	private void initView(){
		pText = new Paint();
		pText.setShadowLayer(1,2,2,android.R.color.black);
		pText.setAntiAlias(true);
		pText.setDither(true);
		pText.setTextAlign(Paint.Align.CENTER);
		
		pImage = new Paint();
		pImage.setAntiAlias(true);
		pImage.setDither(true);
		
		// This draw filter applies anti-aliasing and bitmap filtering to every draw on the canvas.
		pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first rectangle containing the press wins. The rectangles from drawView only
				// touch at their edges, and Rect.contains includes the left edge but excludes the
				// right, so at most one matches.
				Set<Rect> ks =clickEvents.keySet(); 
			      Iterator<Rect> it=ks.iterator(); //获取迭代器 
			      while(it.hasNext()) {
			    	  Rect r1 = it.next();
			    	  if(r1.contains(downX, downY)){
			    		  Runnable pr = clickEvents.get(r1);
			    		  // post runs the action on the UI thread after the current click handling
			    		  // returns.
			    		  post(pr);
			    		  break;
			    	  }
			      }
			}
		});
		arrow =new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_arrow_link));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
		// The spec sizes are used as given, whatever the mode. When the height is 0, the
		// proportions below keep the values from the last non-zero measure.
		int width = MeasureSpec.getSize(widthMeasureSpec);  
		int height = MeasureSpec.getSize(heightMeasureSpec); 
		setMeasuredDimension(width,height);
		
		h = height;
		w = width;
		if (height > 0){
			// For example, a height of 400 gives hDate 40 and hWarn 292.
			hDate = 0.1f * height;
			hWarn = 0.73f * height;
			
			hZidong = height * 8 / 40f;
			hWind = height * 4 / 40f;
			hCelsius = 7f * height / 40;
			hGap = height / 40f;
			h4Line = height * 16 / 40f;
			
			wWarn = width;
			wInfos = width;
		}
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
		
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		// Nothing is drawn until updateView has supplied data. Clearing the map first stops areas
		// from the previous layout from answering taps.
		if(cityAllMessage != null){
			clickEvents.clear();
			drawView(canvas);
		}
		
	}
	
	private void drawView(Canvas aCanvas){
		if(warningList != null && warningList.size() > 0){
			int startHeight = getHeight() - PxUtil.dip2px(5);
			int length = warningList.size();
			if(length > MAX_COL_COUNT_WRAP){
				length = MAX_COL_COUNT_WRAP;
			}
			// 图标至少按7列从右向左排列，图标更多时增加列数
			int col = Math.max(7, length);
			
			int gapW = (int)((wWarn) / col);
			for(int i = 0; i < length; i++){
				int margin = PxUtil.dip2px(5);
				Rect rect = new Rect();
				// The margin terms cancel out: left is (col-i-1)*gapW and right is left+gapW, so
				// every icon gets exactly one full column.
				rect.left = (col-i-1) * gapW + margin - PxUtil.dip2px(5);
				rect.right = rect.left + gapW - margin*2 + PxUtil.dip2px(10);
				// The bottom is the height minus 5dp minus hWarn/3.5. At height 400 and density 1
				// that is 395 minus 83, which is 312; the top stays at 2dp.
				rect.bottom = startHeight - (int)(hWarn / 3.5);
				rect.top = PxUtil.dip2px(2);
				
				drawWarnItem(warningList.get(i), rect, aCanvas);
			}
		}


	}
	private class DrawWarnInfo{
		public String name = "";
		public Bitmap icon;
		public Runnable clickEvent;

		public DrawWarnInfo(String aName,Bitmap aIcon,Runnable aClickEvent){
			name = aName;
			icon = aIcon;
			clickEvent = aClickEvent;
		}
	}
	// 绘制警报的icon
	private void drawWarnItem(DrawWarnInfo info,Rect r,Canvas aCanvas){
		// The icon can still be null while its download is pending. Each drawn rectangle is stored
		// with the entry's action so that onClick can find it.
		Bitmap theBitmap = info.icon;
		ViewUtil.drawBitmapToRectFitCenter(aCanvas,pImage,theBitmap,r,PxUtil.dip2px(2));
		//统一管理点击事件
		clickEvents.put(r, info.clickEvent);
	}
	
	private int downX = 0;
	private int downY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press-down point is kept, and it is later used as the tap location. Returning
		// the super result keeps the normal click handling, which calls the listener.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			downX = (int)event.getX();
			downY = (int)event.getY();
		}
		return super.onTouchEvent(event);
	}
	private ArrayList<DrawWarnInfo> warningList;
	private CityAllMessage cityAllMessage;

	// 刷新警报信号的视图，返回图标数量
	public int updateView(CityAllMessage cityAllMessage) {
		// The returned size counts every entry, including any beyond the eight that are drawn.
		this.cityAllMessage = cityAllMessage;
		warningList = getWarningList();
		invalidate();
		return warningList.size();

	}

	// 根据警报信息表中的内容生成图标及其点击事件
	private ArrayList<DrawWarnInfo> getWarningList() {
		// A list is always returned, even when there is no message, so updateView can call size()
		// on it.
		ArrayList<DrawWarnInfo> warningList = new ArrayList<DrawWarnInfo>();
		if(cityAllMessage == null){
			return warningList;
		}

		if(!cityAllMessage.alarmlist.isEmpty()){// 警报信息
			for(final AlarmSignalData asd: cityAllMessage.alarmlist){
				String icon = asd.icon;

				// "transparent.mian:INLANDREDICON/10101T.png" 10101T.png
				if (!TextUtils.isEmpty(icon) && icon.contains("/") && icon.contains(".")) {
					// Everything after the first slash is kept, so "a/b/c.png" becomes "b/c.png".
					icon = icon.substring(icon.indexOf("/")+1);
				}
				final String filePaht = icon;
				Bitmap decodeFile = null;
				// The one-element array lets the download listener reach the entry created further
				// down. That entry is stored during this same pass, before a Volley response can
				// be delivered on the main thread.
				final DrawWarnInfo[] itemHolder = new DrawWarnInfo[1];
				try {
					// The path is the warning cache directory followed directly by the stripped
					// file name.
					decodeFile = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WARN) + filePaht);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 本地缓存为空
				if (decodeFile == null) {
					// 如果网络可用，刷新
					if (NetUtil.isNetworkAvailable()) {
						// The download path is built from the full icon string, not the stripped
						// file name.
						StringBuffer pic = Util.getDownPath(asd.icon);
						ImageRequest imageRequest = new ImageRequest(
								pic.toString(), new Response.Listener<Bitmap>() {// 创建图片加载
							@Override
							public void onResponse(Bitmap arg0) {// 加载成功
								try {
									// Only the entry built in this pass gets the bitmap. A later
									// updateView makes new entries, which read the saved file from
									// the cache instead.
									if (itemHolder[0] != null) {
										itemHolder[0].icon = arg0;
										invalidate();
									}
									Util.savePicture(arg0, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WARN) + filePaht);// 本地保存图片
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 0, 0, Bitmap.Config.ARGB_8888, null);// 创建图片加载
						imageRequest.setTag("cityMessageDrawView");
						imageRequest.setShouldCache(true);
						VolleyTool.getInstance(context)
								.getmRequestQueue().add(imageRequest);// 加入请求队列
					}
				}
					// The entry is added even when no bitmap is available yet, so it still takes a
					// column and a click area.
					warningList.add(itemHolder[0] = new DrawWarnInfo("",decodeFile, new Runnable() {// 设置了警示信号图片展示和对警示信号图片结合的点击事件，结果是由cityallMessage确定的(再传过来的参数)

						@Override
						public void run() {
							// cityAllMessage is read when the icon is tapped, not when the list is
							// built. A city other than CityIds.shenzhen with an alarm URL opens
							// that URL; otherwise a page built from the alarm's index is opened.
							// The cast requires the context to be an Activity.
							if(!cityAllMessage.cityid.equals(CityIds.shenzhen)&&!TextUtils.isEmpty(asd.url)){//除该城市外，有链接时跳转到预警链接
								GZDTWebviewActivity.launch(context, asd.url, "预警信号", 0);
								((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
							}else {
								try {
									CommonWebviewActivity.launch(context, NetRequestSender.getQxyjUrl(asd.index),"气象预警", 1);
									((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
									StatistUtil.onEvent("ActivityEnvironmentWeather");
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
					}));
			}
		}
		// These fixed icons come after all alarms, so they sit further left, and each appears only
		// when its counter is positive.
		if(cityAllMessage.iconRain > 0){
			warningList.add(new DrawWarnInfo("",BitmapFactory.decodeResource(this.getResources(), R.mipmap.anim_2hour_rain_05),new Runnable() {
				
				@Override
				public void run() {
					CommonWebviewActivity.launch(context,NetRequestSender.getDdjyUrl(),"定点降雨",1);
				}
			}));
		}
		if(cityAllMessage.iconTyphoon > 0){
			warningList.add(new DrawWarnInfo("",BitmapFactory.decodeResource(this.getResources(), R.mipmap.index_ic_typhoon),new Runnable() {
				
				@Override
				public void run() {
					BaseActivity.startActivity(context, TyphoonMessageActivity.class, false);
				}
			}));
		}
		if(cityAllMessage.iconWind > 0){
			warningList.add(new DrawWarnInfo("",BitmapFactory.decodeResource(this.getResources(), R.mipmap.index_ic_wind),new Runnable() {
				
				@Override
				public void run() {
					CommonWebviewActivity.launch(context,NetRequestSender.getZffuUrl(),"阵风服务",1);
				}
			}));
		}
		return warningList;
	}
	
}
