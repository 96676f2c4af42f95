package com.sz.china.mycityweather.luncher.logical.cluster.geometry;

/**
 * A point in the world coordinates of SphericalMercatorProjection.
 */
public class Point {
	public final double x;
	public final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
