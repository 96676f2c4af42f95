/*
 * Stand-in for the Baidu map SDK's GroundOverlayOptions (not served by any registry): a picture
 * laid over a box of the map. Nothing is drawn; the box and the picture must be set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    private LatLngBounds bounds;
    private BitmapDescriptor image;
    private boolean visible = true;
    private int zIndex;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (bounds == null || image == null) {
            throw new IllegalStateException("when you add ground overlay, you must set the bounds and the image");
        }
        return new Overlay(visible, zIndex);
    }
}
