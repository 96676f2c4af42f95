package com.sz.china.mycityweather.model;

/**
 * A point on a chart, in view pixels.
 */
public class Point {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
