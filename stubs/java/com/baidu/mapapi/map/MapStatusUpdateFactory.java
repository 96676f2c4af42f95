/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served by any registry): moves the
 * centre, zooms by one level or to a level, or fits a box into the map's size.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return target == null ? current : new MapStatus(target, current.zoom);
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits; an unmeasured map keeps its zoom. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                if (bounds == null) {
                    return current;
                }
                float zoom = current.zoom;
                if (width > 0 && height > 0) {
                    double dx = Projection.worldX(bounds.northeast.longitude, 0)
                            - Projection.worldX(bounds.southwest.longitude, 0);
                    double dy = Projection.worldY(bounds.southwest.latitude, 0)
                            - Projection.worldY(bounds.northeast.latitude, 0);
                    double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE,
                            dy > 0 ? height / dy : Double.MAX_VALUE);
                    zoom = scale == Double.MAX_VALUE ? BaiduMap.MAX_ZOOM
                            : (float) (Math.log(scale) / Math.log(2));
                }
                return new MapStatus(bounds.getCenter(), BaiduMap.clampZoom(zoom));
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(zoom));
            }
        };
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(current.zoom + amount));
            }
        };
    }
}
