/*
 * Stand-in for the Baidu map SDK's MapViewLayoutParams (not served by any registry): places a
 * child view of a MapView at a map position, aligned on it as given.
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the position and alignment for MapView.onLayout; layoutMode is ignored, so every child is
 * placed at a map position, whereas the Baidu SDK also offers an absolute mode placed at a screen
 * point.
 */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_CENTER_VERTICAL = 16;
    public static final int ALIGN_BOTTOM = 32;

    public enum ELayoutMode {
        mapMode
    }

    final LatLng position;
    final int alignX;
    final int alignY;

    private MapViewLayoutParams(Builder builder) {
        super(builder.width, builder.height);
        position = builder.position;
        alignX = builder.alignX;
        alignY = builder.alignY;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private LatLng position;
        private int alignX = ALIGN_CENTER_HORIZONTAL;
        private int alignY = ALIGN_BOTTOM;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public MapViewLayoutParams build() {
            if (position == null) {
                throw new IllegalStateException("if it is map mode, you must supply the position");
            }
            return new MapViewLayoutParams(this);
        }
    }
}
