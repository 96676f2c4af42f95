/*
 * Stand-in for the Baidu map SDK's Projection (not served by any registry): converts between
 * screen pixels and coordinates with the Web Mercator projection, 256 * 2^zoom pixels around the
 * world, the map's target at the centre of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final double centerX;
    private final double centerY;
    private final float zoom;
    private final int width;
    private final int height;

    /**
     * Only the target and zoom are used, so screen points ignore any rotation or tilt, unlike the
     * Baidu SDK's projection, which follows the map's rotation and overlook.
     */
    Projection(MapStatus status, int width, int height) {
        this.zoom = status.zoom;
        this.centerX = worldX(status.target.longitude, zoom);
        this.centerY = worldY(status.target.latitude, zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude, zoom) - centerX + width / 2.0;
        double y = worldY(latLng.latitude, zoom) - centerY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(centerX + point.x - width / 2.0, centerY + point.y - height / 2.0, zoom);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize(zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
