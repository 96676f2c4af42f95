/*
 * Stand-in for the Baidu map SDK's Text (not served by any registry): a text label overlay that
 * answers what it was made with. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    private final String text;
    private final LatLng position;
    private final int bgColor;
    private final int fontColor;
    private final int fontSize;

    Text(String text, LatLng position, int bgColor, int fontColor, int fontSize, int zIndex) {
        super(true, zIndex);
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }
}
