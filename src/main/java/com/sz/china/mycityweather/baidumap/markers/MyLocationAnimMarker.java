/*
 * Draws the user's location as a blue dot, centred on the point, with a ring that grows and fades.
 * A Timer ticks every 100 ms, adds 0.1 to animProgress and wraps it to 0 at 1.0. It then posts to
 * the map view a redraw of the shared bitmap and a setIcon with it. Progress advances only while
 * the marker is on the map. startMyLocationAnimation cancels any earlier timer first, so only one
 * runs.
 */
package com.sz.china.mycityweather.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocationAnimMarker extends BaiduMarker {
	private Bitmap bitmap;
	private volatile  float animProgress = 0;
	private Drawable drDotBlue;
	private Timer animTimer;
	private Paint pAnim;

	public MyLocationAnimMarker(BaiduMapView mapView) {
		super(mapView, new MarkerConfig(19 , false), new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				return false;
			}
		});

		setAnchor(0.5f, 0.5f);

		drDotBlue = mapView.getResources().getDrawable(R.mipmap.ic_map_mylocation_dot);
		pAnim = new Paint();
		pAnim.setAntiAlias(true);
		pAnim.setStyle(Paint.Style.STROKE);
		setIcon(generateBitmap());
	}

	public void startMyLocationAnimation() {
		stopMyLocationAnimation();

		animTimer = new Timer();
		animTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (baiduMarker != null) {
					animProgress += 0.1f;
					if (animProgress >= 1.0f) {
						animProgress = 0.0f;
					}
					
					mapView.post(new Runnable() {						
						@Override
						public void run() {
							setIcon(generateBitmap());
						}
					});

				}

			}
		}, 0, 100);

	}

	public void stopMyLocationAnimation() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * 生成中心圆点和向外扩散环
	 * */
	private Bitmap generateBitmap() {
		// Ring stroke width, never below 3 pixels.
		int paddingMin = (int) (mapView.getResources().getDimensionPixelSize(R.dimen.com_padding_medium_small) / 3.5f);

		if (paddingMin < 3) {
			paddingMin = 3;
		}

		int r_0 = mapView.getResources().getDimensionPixelSize(R.dimen.screen_w_0_1);
		r_0 = (int) (r_0 * 0.13f);

		int wh = 0;
		if(bitmap==null){
			// The bitmap is sized once. With r_0 of 10 and paddingMin of 3, halfWh is 37 and the
			// square is 94 pixels, room for the largest ring plus a 10-pixel margin on each side.
			// Later frames erase and reuse it.
			int halfWh = (int) (r_0 * 3.5f + paddingMin * 0.8f);
			wh = halfWh * 2 + 10*2 ;
			bitmap = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
		}else{
			wh = bitmap.getWidth();
			bitmap.eraseColor(0);
		}
		

		// The ring radius grows from r_0 toward 3.5 × r_0 as progress rises. At progress 0.5 and
		// r_0 10 it is 22, drawn at alpha 127 per the alpha line below.
		int r_1 = (int) (r_0 + r_0 * 2.5f * animProgress);

		float pSize = paddingMin;

		Canvas canvas = new Canvas(bitmap);

		int centerXy = wh / 2;
		drDotBlue.setBounds(centerXy - r_0, centerXy - r_0, centerXy + r_0, centerXy + r_0);
		drDotBlue.draw(canvas);

		int alpha = (int) ((1.0f - animProgress) * 255f);
		int color = Color.argb(alpha, 100, 170, 255);

		pAnim.setStrokeWidth(pSize);
		pAnim.setColor(color);
		canvas.drawCircle(centerXy, centerXy, (int) (r_1 + pSize * 0.8f), pAnim);

		return bitmap;

	}

}
