/*
 * Stand-in for the Baidu map SDK's TextOptions (not served by any registry): a text label to add.
 * Nothing is drawn, so only the text and position (both must be set) and z-index are kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int zIndex;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        return this;
    }

    public TextOptions rotate(float rotate) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (text == null || text.isEmpty()) {
            throw new IllegalStateException("when you add a text overlay, you must provide text");
        }
        if (position == null) {
            throw new IllegalStateException("when you add a text overlay, you must set the position");
        }
        return new Overlay(true, zIndex);
    }
}
