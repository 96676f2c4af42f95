/*
 * Stand-in for the Baidu map SDK's Stroke (not served by any registry): an outline's width in
 * pixels and its colour, which the stand-in map does not draw.
 */
package com.baidu.mapapi.map;

public final class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
