/*
 * Stand-in for the Baidu map SDK's GroundOverlay (not served by any registry): a picture over a
 * box that answers what it was made with. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {
    private final LatLngBounds bounds;
    private final BitmapDescriptor image;

    GroundOverlay(LatLngBounds bounds, BitmapDescriptor image, boolean visible, int zIndex) {
        super(visible, zIndex);
        this.bounds = bounds;
        this.image = image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
