/*
 * Stand-in for the Baidu map SDK's Marker (not served by any registry): a picture at a point;
 * BaiduMap hands a tap on it to the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile float anchorX;
    private volatile float anchorY;

    Marker(MarkerOptions options) {
        super(options.visible, options.zIndex);
        position = options.getPosition();
        icon = options.getIcon();
        anchorX = options.anchorX;
        anchorY = options.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }
}
