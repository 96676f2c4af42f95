/*
 * Converts between latitude/longitude and flat Mercator coordinates on a square world of the given
 * width; toLatLng inverts toPoint.
 */
package com.sz.china.mycityweather.luncher.logical.cluster.projection;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.luncher.logical.cluster.geometry.Point;

public class SphericalMercatorProjection {
	final double mWorldWidth;

	
	public SphericalMercatorProjection(double worldWidth) {
		this.mWorldWidth = worldWidth;
	}

	
	public Point toPoint(LatLng latLng) {
		// Longitude -180..180 maps linearly to 0..1; for example, longitude 0 gives x = 0.5, the
		// world's horizontal middle.
		double x = latLng.longitude / 360 + .5;
		double siny = Math.sin(Math.toRadians(latLng.latitude));
		// Mercator y grows southward and is shifted into 0..1; latitude 0 gives sin 0 and log 1 =
		// 0, so y = 0.5.
		double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

		return new Point(x * mWorldWidth, y * mWorldWidth);
	}


	
	public LatLng toLatLng(Point point) {
		double x = point.x / mWorldWidth - 0.5;
		double lng = x * 360;
		double y = .5 - (point.y / mWorldWidth);
		// Inverts the toPoint formula: a point at half the width in both axes gives y = 0, atan(1)
		// * 2 = 90 degrees, so latitude 0.
		double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);
		return new LatLng(lat, lng);
	}
}
