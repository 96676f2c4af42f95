/*
 * Draws a typhoon's observed track: a line between each pair of consecutive points, and an
 * animated typhoon icon with two radius circles on the first point. When the map was dragged by
 * the user, it also draws clickable dots and date labels. setPointlist copies the points and calls
 * addOverlays, which removes the previous drawing before building the new one. In the dragged mode
 * a zoom listener shows or hides the date labels by zoom level, and removeOverlays takes that
 * listener off again. The typhoon icon is created once and reused, and removeOverlays leaves it in
 * place.
 */
package com.sz.china.mycityweather.baidumap.multi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.circle.BaiduCircle;
import com.sz.china.mycityweather.baidumap.lines.BaiduLine;
import com.sz.china.mycityweather.baidumap.markers.BaiduMarker;
import com.sz.china.mycityweather.baidumap.markers.RotateAnimMarker;
import com.sz.china.mycityweather.baidumap.models.CircleConfig;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.baidumap.models.PathConfig;
import com.sz.china.mycityweather.baidumap.models.TextConfig;
import com.sz.china.mycityweather.baidumap.text.BaiduText;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.entity.TyphoonGoogleData;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TyphooLiveOverlay {
    private  ArrayList<BitmapDescriptor> typhooListgif = new ArrayList<>();
    /**
     * Track points in drawing order. Index 0 gets the typhoon icon and the radius circles.
     */
    private  List<TyphoonGoogleData> pointlist = new CopyOnWriteArrayList<>();
    protected BaiduCircle bigradiiCircle;
    protected BaiduCircle smallradiiCircle;
    private BaiduMapView mapView;
    private List<BaiduLine> pathOverlays = new ArrayList<>(5);
    private List<BaiduMarker> dotOverlays = new ArrayList<>(5);
    private List<BaiduText> textOverlays = new ArrayList<>(5);
    private Bitmap bmFenbao;
    /**
     * Above zoom 7 every label shows, and above 6 up to 7 only even-indexed labels show. At 6 or
     * below all labels are hidden. Example: at zoom 6.5, labels 0, 2 and 4 show while 1 and 3 are
     * hidden.
     */
    private BaiduMapView.MyZoomListener zoomListener = new BaiduMapView.MyZoomListener() {
        @Override
        public void zoomChanged(float currentZoom) {
            for (int i = 0; i < textOverlays.size(); i++) {
                if (currentZoom > 7) {
                    textOverlays.get(i).baiduOverlay.setVisible(true);//显示
                } else if (currentZoom > 6) {
                    if (i % 2 == 0) {
                        textOverlays.get(i).baiduOverlay.setVisible(true);//显示
                    } else {
                        textOverlays.get(i).baiduOverlay.setVisible(false);//隐藏
                    }
                } else {
                    textOverlays.get(i).baiduOverlay.setVisible(false);//隐藏
                }
            }
        }
    };

    public TyphooLiveOverlay(BaiduMapView mapView) {
        // With a null map view the constructor returns at once, leaving both mapView and the icon
        // bitmap null.
        if (mapView != null) {
            this.mapView = mapView;
        } else {
            return;
        }

        Resources resources = WeatherApplication.instance.getResources();
        // The icon is square. On screens wider than 1000 px its side comes from screen_h_0_04
        // instead of screen_w_0_1.
        int dimensionPixelSize = resources.getDimensionPixelOffset(R.dimen.screen_w_0_1);
        if (DeviceInfo.width > 1000) {
            dimensionPixelSize = resources.getDimensionPixelOffset(R.dimen.screen_h_0_04);
        }
        bmFenbao = Util.getBitmapFromResource(resources, R.mipmap.fengbao1, dimensionPixelSize, dimensionPixelSize);


    }

    /**
     * The icon is made on the first drawing and kept across redraws. ovTyphoonLatLng is updated on
     * every drawing and read when a click happens, so a click moves the map to the latest
     * position.
     */
    private RotateAnimMarker ovTyphoon = null;
    private LatLng ovTyphoonLatLng = null;

    //添加点、路线overlays
    public synchronized void addOverlays(final boolean isDraggByUser) {
        removeOverlays();
        // At least two points are needed. With one point or none, the map is only cleared.
        if (pointlist.size() <= 1) {
            return;
        }

        int pointlistSize = pointlist.size();
        //根据pointlist有多少点,就画多少个点overlays
        for (int i = 0; i < pointlistSize; i++) {
            int lcolor = 0;

            final TyphoonGoogleData thisData = pointlist.get(i);
            // Radii are strings parsed as integers and multiplied by 1000 for the circle. If a
            // radius, lat or lon does not parse, the NumberFormatException is caught, so only that
            // circle is skipped.
            if (i == 0) {//第一个点,绘制半径圈
                if (!TextUtils.isEmpty(thisData.bigradii)) {
                    try {
                        CircleConfig config = new CircleConfig(0xffafb6c9, 0xffafb6c9, (int) (GlobalConstant.getLineWidth() * 0.5f), Integer.parseInt(thisData.bigradii) * 1000);
                        bigradiiCircle = new BaiduCircle(mapView, config);
                        bigradiiCircle.setGpsPoint(LocationUtil.getLatLng(Double.valueOf(thisData.lat), Double.valueOf(thisData.lon)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(thisData.smallradii)) {
                    try {
                        CircleConfig config = new CircleConfig(0xffafb6c9, 0xffafb6c9, (int) (GlobalConstant.getLineWidth() * 0.5f), Integer.parseInt(thisData.smallradii) * 1000);
                        smallradiiCircle = new BaiduCircle(mapView, config);
                        smallradiiCircle.setGpsPoint(LocationUtil.getLatLng(Double.valueOf(thisData.lat), Double.valueOf(thisData.lon)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //画线
                TyphoonGoogleData previousData = pointlist.get(i - 1);
                // Each segment joins the previous point to this one, using this point's color at
                // the full global line width.
                lcolor = pointlist.get(i).lcolor;

                int lineWidth = GlobalConstant.getLineWidth();
                PathConfig config = new PathConfig(lineWidth, lcolor);
                BaiduLine pathOverlay = new BaiduLine(mapView, config);
                List<LatLng> points = new ArrayList<LatLng>(2);
                points.add(previousData.getLatLng());
                points.add(thisData.getLatLng());
                pathOverlay.setGpsLinePoints(points);
                pathOverlays.add(pathOverlay);
            }

            //画点
            {
                // lcolor is still 0 for the first point, or when a point's color is 0, so those
                // points fall back to red.
                if (lcolor == 0) {
                    lcolor = 0xffff0000;
                }
                Bitmap pointBitmap = BitmapUtils.createDotBitmap(lcolor, PxUtil.dip2px(3), PxUtil.dip2px(3));
                // The first point gets the typhoon icon, which is created once and restarts its
                // animation on each redraw. Later points get a clickable dot only in the dragged
                // mode. A dot's click shows the point's info at its screen height but, unlike the
                // forecast dots, draws no circles.
                if (i == 0) {
                    if (ovTyphoon == null) {//标记台风图标
                        ovTyphoon = new RotateAnimMarker(mapView, bmFenbao, new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                mapView.moveToGpsPoint(ovTyphoonLatLng);
                                return true;
                            }
                        });
                    }
                    ovTyphoonLatLng = thisData.getLatLng();
                    ovTyphoon.setGpsLatLng(ovTyphoonLatLng);
                    ovTyphoon.startMyLocationAnimation();
                } else if (isDraggByUser) {
                    MarkerConfig config = new MarkerConfig(false);
                    BaiduMarker pointOverlay = new BaiduMarker(mapView, config, new BaiduMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            if (mapView.getMap().getProjection() != null) {
                                Point point = mapView.getMap().getProjection().toScreenLocation(thisData.getLatLng());
                                String infoTxt = thisData.getDataInfoStr();
                                ToastHelper.showToastHcenter(infoTxt, false, point.y);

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
            if (isDraggByUser && null != mapView) {
                // This runs on every loop pass, and calling the listener with zoom 5 hides every
                // label made so far. The last point adds no label in this mode, so after the loop
                // all labels stay hidden until the listener is called again.
                mapView.addZoomListener(zoomListener);
                zoomListener.zoomChanged(5);
            }
            // In the dragged mode the first and last points get no label, and neither does any
            // point without a showdate. The others get 9 dp red text at layer 20.
            if (isDraggByUser) {
                //画起点和终点不画时间标签
                if (i == 0 || i == pointlistSize - 1) {
                    continue;
                }
                //画日期文字标签
                if (TextUtils.isEmpty(thisData.showdate)) {
                    continue;
                }
                TextConfig config = new TextConfig(0,
                        PxUtil.dip2px(9), 0xffff0000, 0,
                        4, 16, 20);
                BaiduText text = new BaiduText(mapView, config);
                text.setGpsPoint(thisData.getLatLng(), thisData.showdate);
                textOverlays.add(text);
            } else if (i == pointlistSize - 1) {
                //画日期文字标签
                if (TextUtils.isEmpty(thisData.showdate)) {
                    continue;
                }
                // Outside the dragged mode only the last point is labelled, if it has a showdate.
                // No zoom listener is registered in this mode, so this label is not thinned by
                // zoom.
                TextConfig config = new TextConfig(0,
                        PxUtil.dip2px(9), 0xffff0000, 0,
                        4, 16, 20);
                BaiduText text = new BaiduText(mapView, config);
                text.setGpsPoint(thisData.getLatLng(), thisData.showdate);
                textOverlays.add(text);
            }


        }


    }


    //移除所有线、点、文字
    public synchronized void removeOverlays() {
        // Removes both circles, all lines, dots and labels, and the zoom listener. The typhoon
        // icon stays on the map.
        if (bigradiiCircle != null) {
            bigradiiCircle.removeFromMap();
            bigradiiCircle = null;
        }

        if (smallradiiCircle != null) {
            smallradiiCircle.removeFromMap();
            smallradiiCircle = null;
        }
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

        if (null != mapView) {
            mapView.removeZoomListener(zoomListener);
        }
    }

    /**
     * Copies the points into the internal list, treating null as empty, and then redraws.
     */
    public synchronized void setPointlist(List<TyphoonGoogleData> pointlist, boolean isDraggByUser) {
        this.pointlist.clear();
        if (pointlist != null) {
            this.pointlist.addAll(pointlist);
        }

        addOverlays(isDraggByUser);

    }
}
