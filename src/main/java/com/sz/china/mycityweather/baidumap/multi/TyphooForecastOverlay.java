/*
 * Draws the forecast tracks of one or more typhoons on the map and removes them again. setDatas
 * copies the caller's map of tracks and the set of keys to show, then calls addOverlays.
 * addOverlays first removes every line, dot, label and wind circle drawn before, then rebuilds
 * them. Lines are drawn in both modes, while dots and date labels are drawn only when the map was
 * dragged by the user. Clicking a dot shows that point's info and swaps in its 7 and 10 level
 * circles, so at most one of each circle is on the map.
 */
package com.sz.china.mycityweather.baidumap.multi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.circle.BaiduCircle;
import com.sz.china.mycityweather.baidumap.lines.BaiduLine;
import com.sz.china.mycityweather.baidumap.markers.BaiduMarker;
import com.sz.china.mycityweather.baidumap.models.CircleConfig;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.baidumap.models.PathConfig;
import com.sz.china.mycityweather.baidumap.models.TextConfig;
import com.sz.china.mycityweather.baidumap.text.BaiduText;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.model.entity.TyphoonGoogleData;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/*
台风经过路径Overlay
 */

public class TyphooForecastOverlay {
    /**
     * Wind circles of the last clicked dot, or null when none is drawn.
     */
    private BaiduCircle circle10ji;//十级圈
    private BaiduCircle circle7ji;//七级圈

    /**
     * Forecast tracks keyed by name, and the keys to draw. A track is drawn only when its key is
     * in both collections.
     */
    public Map<String, ArrayList<TyphoonGoogleData>> datas = new ConcurrentHashMap<>();
    public Set<String> showForcast = new CopyOnWriteArraySet<>();

    private BaiduMapView mapView;
    /**
     * Everything addOverlays put on the map, kept so that removeOverlays can take each one off
     * again.
     */
    private List<BaiduLine> pathOverlays = new ArrayList<>(5);
    private List<BaiduMarker> dotOverlays = new ArrayList<>(5);
    private List<BaiduText> textOverlays = new ArrayList<>(5);


    public TyphooForecastOverlay(BaiduMapView mapView) {
        this.mapView = mapView;
    }

    //添加点、路线overlays
    public synchronized void addOverlays(final boolean isDraggByUser) {
        // Clearing first makes a second call redraw instead of stacking duplicates. With no data
        // or nothing to show, the map is just left empty.
        removeOverlays();
        if (datas.isEmpty() || showForcast.isEmpty()) {
            return;
        }
        //画每个datas有多少点,就画多少个点overlays
        for (String jishu : showForcast) {
            // Shown keys with no track, or with a null or empty track, are skipped.
            if (!datas.containsKey(jishu)) continue;
            ArrayList<TyphoonGoogleData> forcastItem = datas.get(jishu);
            if (forcastItem == null || forcastItem.isEmpty()) continue;

            int pointlistSize = forcastItem.size();
            // Walks each track from its last point back to the first. Example with 3 points: i=2
            // draws no line, i=1 joins point 2 to point 1, and i=0 joins point 1 to point 0,
            // giving 2 segments.
            for (int i = pointlistSize - 1; i >= 0; i--) {
                final TyphoonGoogleData thisData = forcastItem.get(i);
                //画点
                {
                    if (i < pointlistSize - 1) {
                        //画线
                        TyphoonGoogleData previousData = forcastItem.get(i + 1);
                        // Each segment takes the color of its end nearer the start of the track,
                        // at alpha 179 of 255 (about 70% opaque), and 0.7 of the global line
                        // width.
                        int lineColor = forcastItem.get(i).lcolor;
                        int theColor = Color.argb(179, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
                        int lineWidth = (int) (GlobalConstant.getLineWidth() * 0.7);
                        PathConfig config = new PathConfig(lineWidth, theColor);
                        BaiduLine pathOverlay = new BaiduLine(mapView, config);
                        List<LatLng> points = new ArrayList<LatLng>(2);
                        points.add(previousData.getLatLng());
                        points.add(thisData.getLatLng());
                        pathOverlay.setGpsLinePoints(points);
                        pathOverlays.add(pathOverlay);
                    }
                    // Dots are 3 dp red markers at layer 1. A click shows the point's info as a
                    // toast at the point's screen height and redraws the wind circles for that
                    // point. If the map has no projection yet, the click is not consumed.
                    if (isDraggByUser) {
                        Bitmap pointBitmap = BitmapUtils.createDotBitmap(0xffff0000, PxUtil.dip2px(3), PxUtil.dip2px(3));
                        MarkerConfig config = new MarkerConfig(false);
                        config.zIndex = 1;
                        BaiduMarker pointOverlay = new BaiduMarker(mapView, config, new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                if (mapView.getMap().getProjection() != null) {
                                    Point point = mapView.getMap().getProjection().toScreenLocation(thisData.getLatLng());
                                    String infoTxt = thisData.getDataInfoStr();
                                    ToastHelper.showToastHcenter(infoTxt, false, point.y);
                                    refreshCircle(thisData);
                                    return true;
                                }
                                return false;
                            }
                        });
                        pointOverlay.setAnchor(0.5f, 0.5f);
                        pointOverlay.setIcon(pointBitmap);
                        pointOverlay.setGpsLatLng(thisData.getLatLng());
                        dotOverlays.add(pointOverlay);
                    }

                }
                //画日期文字标签
                if (!TextUtils.isEmpty(thisData.showdate) && isDraggByUser) {
                    // A point gets a date label only in the dragged mode and only if it has a
                    // showdate. Labels are 9 dp red text at layer 20.
                    TextConfig config = new TextConfig(0,
                            PxUtil.dip2px(9), 0xffff0000, 0,
                            4, 16, 20);
                    BaiduText text = new BaiduText(mapView, config);
                    text.setGpsPoint(thisData.getLatLng(), thisData.showdate);
                    textOverlays.add(text);
                }
            }

        }

    }

    /**
     * Replaces any shown circles with this point's circles, and a radius of zero or less draws no
     * circle. Both circles have a clear fill, a red stroke half the global line width, and layer
     * 10.
     */
    private void refreshCircle(TyphoonGoogleData gdata) {
        removeCircles();
        int radius7ji = gdata.getRadius7ji();
        if (radius7ji > 0) {
            CircleConfig config = new CircleConfig(0x00000000, 0xffff0000, (int) (GlobalConstant.getLineWidth() * 0.5f), radius7ji, 10);
            circle7ji = new BaiduCircle(mapView, config);
            circle7ji.setGpsPoint(gdata.getLatLng());
        }

        int radius10ji = gdata.getRadius10ji();
        if (radius10ji > 0) {
            CircleConfig config = new CircleConfig(0x00000000, 0xffff0000, (int) (GlobalConstant.getLineWidth() * 0.5f), radius10ji, 10);
            circle10ji = new BaiduCircle(mapView, config);
            circle10ji.setGpsPoint(gdata.getLatLng());
        }
    }

    /**
     * Each field is set to null after removal, so a repeated call does nothing more.
     */
    private void removeCircles() {
        if (circle10ji != null) {
            circle10ji.removeFromMap();
            circle10ji = null;
        }

        if (circle7ji != null) {
            circle7ji.removeFromMap();
            circle7ji = null;
        }
    }

    //移除所有线、点、文字
    public synchronized void removeOverlays() {
        // Removes lines, dots and labels and clears their lists, then removes the wind circles
        // too.
        if (!pathOverlays.isEmpty()) {
            for (BaiduLine overlay : pathOverlays) {
                overlay.removeFromMap();
            }
            pathOverlays.clear();

        }
        if (!dotOverlays.isEmpty()) {
            for (BaiduMarker overlay : dotOverlays) {
                overlay.removeFromMap();
            }
            dotOverlays.clear();
        }

        if (!textOverlays.isEmpty()) {
            for (BaiduText textOverlay : textOverlays) {
                textOverlay.removeFromMap();
            }
            textOverlays.clear();
        }

        removeCircles();
    }

    /**
     * Replaces both collections with copies of the arguments, treating null as empty, and then
     * redraws. The caller's map and set are not kept, but the track lists inside the map are the
     * same objects.
     */
    public synchronized void setDatas(Map<String, ArrayList<TyphoonGoogleData>> showForecastDatas, Set<String> showForcast, boolean isDraggByUser) {
        datas.clear();
        this.showForcast.clear();
        if (showForecastDatas != null) {
            this.datas.putAll(showForecastDatas);
        }
        if (showForcast != null) {
            this.showForcast.addAll(showForcast);
        }
        addOverlays(isDraggByUser);

    }
}
