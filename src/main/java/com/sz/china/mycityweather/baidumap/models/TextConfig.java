/*
 * Holds how a map text label is drawn: background and font color, font size, rotation, x and y
 * alignment, and layer order.
 */
package com.sz.china.mycityweather.baidumap.models;

public class TextConfig{
    /**
     * 例：0xAARRGGBB 表示aa/255透明度，rr红色，gg绿色, bb蓝色
     */
    public int bgColor;

    public int zIndex;//层级

    public int fontSize;
    public int fontColor;
    public int rotate;
    public int xAlign;
    public int yAlign;


    /**
     * All seven values are set as given, so none of them has a default.
     */
    public TextConfig(int bgColor, int fontSize, int fontColor, int rotate, int xAlign, int yAlign, int zIndex) {
        this.bgColor = bgColor;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.rotate = rotate;
        this.xAlign = xAlign;
        this.yAlign = yAlign;
        this.zIndex = zIndex;
    }
}
