/*
 * Stand-in for the Baidu map SDK's BaiduMap (not served by any registry; the real one is a map
 * renderer with native code). It keeps the overlays, the map status and the listeners the app
 * gives it, and calls those listeners when the status is changed (through setMapStatus or a drag
 * on its MapView) or when the MapView is tapped or long-pressed. It draws no map.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    /** Centre of Beijing at zoom 12 until the app moves the map. */
    private volatile MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMapLongClickListener mapLongClickListener;
    private volatile OnMapStatusChangeListener statusChangeListener;
    private volatile OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay. */
    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** Null until the MapView has a size, as the real map has no projection before it is shown. */
    public final Projection getProjection() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        return width > 0 && height > 0 ? new Projection(status, width, height) : null;
    }

    /**
     * Takes the new status at once; the status listener hears start, change and finish afterwards
     * on the main thread, as the real map reports them from its render loop.
     */
    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        final MapStatus after = update.apply(before, mapView.getWidth(), mapView.getHeight());
        status = after;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mapView.requestLayout();
                fireStart(before, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChange(after);
                    listener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.getChildAt(0).postInvalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    /** The stand-in draws no map, so neither a traffic layer nor a location layer. */
    public final void setTrafficEnabled(boolean enabled) {
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Not kept: markers are not dragged, and there is no location layer to tap. */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
    }

    /** Hands a picture of the MapView as it is now drawn to the callback, on the main thread. */
    public final void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    mapView.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- called by MapView's touch handling, on the main thread ----

    /** A tap: the topmost visible marker whose icon covers the point, else the map itself. */
    void performTap(float x, float y) {
        Projection projection = getProjection();
        if (projection == null) {
            return;
        }
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && overlay.isVisible()
                    && (hit == null || overlay.getZIndex() >= hit.getZIndex())
                    && covers((Marker) overlay, projection, x, y)) {
                hit = (Marker) overlay;
            }
        }
        if (hit != null) {
            OnMarkerClickListener listener = markerClickListener;
            if (listener != null) {
                listener.onMarkerClick(hit);
            }
            return;
        }
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void performLongPress(float x, float y) {
        Projection projection = getProjection();
        OnMapLongClickListener listener = mapLongClickListener;
        if (projection != null && listener != null) {
            listener.onMapLongClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void gestureStart() {
        fireStart(status, OnMapStatusChangeListener.REASON_GESTURE);
    }

    /** Moves the map under the finger: the target shifts by the dragged pixels. */
    void panBy(float dx, float dy) {
        MapStatus current = status;
        double x = Projection.worldX(current.target.longitude, current.zoom) + dx;
        double y = Projection.worldY(current.target.latitude, current.zoom) + dy;
        status = new MapStatus(Projection.fromWorld(x, y, current.zoom), current.zoom);
        mapView.requestLayout();
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChange(status);
        }
    }

    void gestureFinish() {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeFinish(status);
        }
    }

    private void fireStart(MapStatus at, int reason) {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(at);
            listener.onMapStatusChangeStart(at, reason);
        }
    }

    private static boolean covers(Marker marker, Projection projection, float x, float y) {
        BitmapDescriptor icon = marker.getIcon();
        if (icon == null || icon.getBitmap() == null) {
            return false;
        }
        Point p = projection.toScreenLocation(marker.getPosition());
        float left = p.x - marker.getAnchorX() * icon.getBitmap().getWidth();
        float top = p.y - marker.getAnchorY() * icon.getBitmap().getHeight();
        return x >= left && x < left + icon.getBitmap().getWidth()
                && y >= top && y < top + icon.getBitmap().getHeight();
    }
}
