/*
 * Marker that spins a source bitmap around its centre. A Timer fires every 80 ms, steps the angle
 * down by 15 degrees and sets a copy rotated by BitmapUtils as the icon. The angle runs 345 down
 * to 15, then back to 360, a full turn every 24 ticks (about 1.9 s). The isRomoved flag lets the
 * timer thread see that the marker was taken off the map.
 */
package com.sz.china.mycityweather.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.util.BitmapUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *旋转动画marker
 */
public class RotateAnimMarker extends BaiduMarker {
	private volatile  int degress = 360;
	private Paint pAnim;
	private Timer animTimer;
	private Bitmap bitmap;
	private volatile AtomicBoolean isRomoved = new AtomicBoolean(false);

	public RotateAnimMarker(BaiduMapView mapView,Bitmap sourceBitmap,BaiduMap.OnMarkerClickListener listener) {
		super(mapView, new MarkerConfig(1 , false), listener);

		setAnchor(0.5f, 0.5f);
		this.bitmap = sourceBitmap;
		pAnim = new Paint();
		pAnim.setAntiAlias(true);
		pAnim.setStyle(Paint.Style.STROKE);
		setIcon(generateBitmap());
	}

	@Override
	public synchronized void addToMap() {
		super.addToMap();
		//防止移除后，常驻线程影响新建的Marker
		isRomoved.set(false);
	}

	@Override
	public synchronized void removeFromMap() {
		isRomoved.set(true);
		super.removeFromMap();
	}

	public synchronized void startMyLocationAnimation() {
		// Only one timer is created; further starts do nothing until stop clears it.
		if(animTimer==null){
			animTimer = new Timer();
			animTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Once removed, each tick calls removeFromMap again and skips the frame.
					// addToMap clears the flag, so a re-added marker animates again.
					if(isRomoved.get()){
						removeFromMap();
						return;
					}
					if (baiduMarker != null&&animTimer!=null) {
						degress -=  15;
						if(degress<=0){
							degress = 360;
						}
						setIcon(generateBitmap());
					}
				}
			}, 0, 80);
		}

	}

	public synchronized void stopMyLocationAnimation() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * 生成图片
	 * */
	private Bitmap generateBitmap() {
		Bitmap showBitmap = BitmapUtils.rotateBitmap(bitmap,degress);
		return showBitmap;
	}

}
