/*
 * Plays a sequence of images as ground overlays stretched over one latitude/longitude box, showing
 * one image at a time, with a red polygon outlining the box. setMapPictureFrames is the entry
 * point: it removes the old overlays, recycles the old pictures, then adds one overlay per picture
 * that has a drawable and starts playback. A Timer fires every second and posts nextFrame to the
 * map view, which makes exactly one overlay visible and reports the frame to the listener. A null
 * timer means playback is paused, and startTimer only creates one when there are at least two
 * frames.
 */
package com.sz.china.mycityweather.baidumap.ground;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.PolygonConfig;
import com.sz.china.mycityweather.baidumap.polygon.BaiduPolygon;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.model.MapPicture;
import com.sz.china.mycityweather.model.MapPictureFrames;
import com.sz.china.mycityweather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MapPictureFramesOverlay {
	private Timer timer;
	protected BaiduMapView mapView;
	/**
	 * Keys are picList indexes, and only pictures with a drawable are added, so the keys can have
	 * gaps.
	 */
	protected ConcurrentHashMap<Integer, Overlay> overlays = new ConcurrentHashMap<Integer, Overlay>();
	protected MapPictureFrames pictures;
	/**
	 * Counts among the overlays present, not among picList indexes.
	 */
	private int curFrame = 0;
	private MapPicPlayListener palyListener;
	private BaiduPolygon rectOverlay;

	public MapPictureFramesOverlay(BaiduMapView mapView, MapPicPlayListener palyListener) {
		this.mapView = mapView;
		this.palyListener = palyListener;
	}

	private GroundOverlayOptions generateGroundOverlayOptions(MapPicture pic) {
		LatLng southwest = new LatLng(pictures.latfrom, pictures.lonfrom);
		LatLng northeast = new LatLng(pictures.latto, pictures.lonto);
		// Built from both corners, so the bounds hold whichever way latfrom/latto are ordered.
		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();

		return new GroundOverlayOptions().positionFromBounds(bounds)
				.image(BitmapDescriptorFactory.fromBitmap(pic.getDrawable())).zIndex(9).visible(overlays.isEmpty());
	}

	public synchronized void addToMap() {
		removeFromMap();
		if (mapView == null || mapView.getMapView() == null)
			return;
		if (pictures == null || pictures.picList.isEmpty())
			return;
		synchronized (overlays) {
			int size = pictures.picList.size();
			for (int i = 0; i < size; i++) {
				MapPicture pic = pictures.picList.get(i);
				if (pic.getDrawable() != null) {
					Overlay overlay = mapView.getMapView().getMap().addOverlay(generateGroundOverlayOptions(pic));
					overlays.put(i, overlay);
				}
			}
		}
		PolygonConfig pConfig = new PolygonConfig(0, GlobalConstant.getLineWidth() / 2, 0xFFFF0000, 10);
		rectOverlay = new BaiduPolygon(mapView, pConfig);
		List<LatLng> gpsLatLngs = new ArrayList<LatLng>(4);
		// Corners in order around the box: (from,from), (to,from), (to,to), (from,to).
		gpsLatLngs.add(new LatLng(pictures.latfrom, pictures.lonfrom));
		gpsLatLngs.add(new LatLng(pictures.latto, pictures.lonfrom));
		gpsLatLngs.add(new LatLng(pictures.latto, pictures.lonto));
		gpsLatLngs.add(new LatLng(pictures.latfrom, pictures.lonto));
		rectOverlay.setGpsPoint(gpsLatLngs);
		// Notifies playStart even with a single frame, where no timer is created and isPaused
		// stays true.
		resumePlay();
	}

	public synchronized void removeFromMap() {
		stopTimer();
		synchronized (overlays) {
			if (!overlays.isEmpty()) {
				for (Map.Entry<Integer, Overlay> entry : overlays.entrySet()) {
					try {
						entry.getValue().remove();
					} catch (Exception e) {
						LogUtil.e(getClass(), e.toString());
					}
				}
				overlays.clear();
			}
		}
		if (rectOverlay != null) {
			rectOverlay.removeFromMap();
			rectOverlay = null;
		}
	}

	public synchronized void setMapPictureFrames(MapPictureFrames pictures) {
		removeFromMap();
		// Old pictures are recycled only after their overlays are gone.
		recycle();
		this.pictures = pictures;
		if (pictures != null) {
			addToMap();
		}
		curFrame = 0;
	}

	public synchronized void recycle() {
		if (pictures != null) {
			pictures.recycle();
		}
	}

	public synchronized void resumePlay() {
		startTimer();
		if (palyListener != null)
			palyListener.playStart();
	}

	public synchronized void pausePlay() {
		stopTimer();
		if (palyListener != null)
			palyListener.playPause();
	}

	public synchronized void changePlayStatus() {
		if (timer == null) {
			resumePlay();
		} else {
			pausePlay();
		}
	}

	public synchronized void stopPlay() {
		stopTimer();
		if (palyListener != null)
			palyListener.playStop();
	}

	public synchronized boolean isPaused() {
		return timer == null;
	}

	/**
	 * Every start cancels any running timer first, so only one timer is ever running.
	 */
	private synchronized void startTimer() {
		stopTimer();
		if (overlays.size() > 1) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread; posting runs nextFrame on the
					// view's thread.
					mapView.post(new Runnable() {
						@Override
						public void run() {
							nextFrame();
						}
					});
				}
			}, 1000, 1000);
		}
	}

	private synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private synchronized void nextFrame() {
		synchronized (overlays) {
			if (overlays.size() <= 1) {
				return;
			}
			// Advances and wraps: with 3 overlays, curFrame 2 becomes 3 % 3 = 0.
			curFrame = ++curFrame % overlays.size();
			int size = pictures.picList.size();
			int frame = 0;
			for (int i = 0; i < size; i++) {
				Overlay overlay = overlays.get(i);
				if (overlay == null) {
					continue;
				}
				try {
					// frame counts only the overlays present, so with keys 0, 2 and 3, curFrame 1
					// shows key 2.
					if (frame++ == curFrame) {
						overlay.setVisible(true);
					} else {
						overlay.setVisible(false);
					}
				} catch (Exception e) {
					LogUtil.e(getClass(), e.toString());
				}
			}
			// Reports the frame count and the new index, which runs from 0 to count - 1.
			if (palyListener != null)
				palyListener.playFramChanged(overlays.size(), curFrame);
		}
	}

	/**
	 * Callbacks for playback state; all run on the calling thread, nextFrame's on the view thread.
	 */
	public static interface MapPicPlayListener {

		void playPause();

		void playStop();

		void playFramChanged(int maxFrame, int curFrame);

		void playStart();
	}

}
