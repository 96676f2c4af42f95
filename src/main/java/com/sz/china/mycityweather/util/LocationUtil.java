/*
 * Converts positions between GPS and Baidu map coordinates and answers small geometric questions
 * about them. gpsToBaiPoint chains the forward offset and the Baidu shift; baiduToGpsPoint undoes
 * the shift directly and the offset by iteration. getMapViewRect builds a box around the map
 * centre and isVisibleIn tests a point against that box. Everything is static and stateless; only
 * isGpsSetOn reads ContextHolder.
 */
package com.sz.china.mycityweather.util;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;

/**
 * Coordinates: the app keeps GPS (WGS-84) positions, the Baidu map works in BD-09. The conversion
 * goes through China's GCJ-02 offset, which applies only inside China.
 */
public class LocationUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * Sphere radius used by getDistanceData; the offset conversions use A and EE instead.
     */
    private static final double EARTH_RADIUS_M = 6378137.0;

    public static LatLng getLatLng(double lat, double lon) {
        return new LatLng(lat, lon);
    }

    public static LatLng getLatLng(BDLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * A GPS position in Baidu coordinates.
     */
    public static LatLng gpsToBaiPoint(LatLng gps) {
        // Outside the China box wgsToGcj returns the point unchanged, but gcjToBd still applies
        // its shift.
        double[] gcj = wgsToGcj(gps.latitude, gps.longitude);
        return gcjToBd(gcj[0], gcj[1]);
    }

    /**
     * A Baidu position in GPS coordinates.
     */
    public static LatLng baiduToGpsPoint(LatLng bd) {
        double[] gcj = bdToGcj(bd.latitude, bd.longitude);
        // gcjToWgs only approximates the inverse, so a GPS-to-Baidu-to-GPS round trip can differ
        // slightly from the start point.
        double[] wgs = gcjToWgs(gcj[0], gcj[1]);
        return new LatLng(wgs[0], wgs[1]);
    }

    /**
     * Turns a location fix reported in Baidu coordinates into GPS coordinates, in place.
     */
    public static BDLocation baiduToGpsPoint(BDLocation location) {
        // Overwrites the latitude and longitude of the given fix and returns the same object, so
        // every holder of it sees GPS values afterwards.
        LatLng gps = baiduToGpsPoint(new LatLng(location.getLatitude(), location.getLongitude()));
        location.setLatitude(gps.latitude);
        location.setLongitude(gps.longitude);
        return location;
    }

    /**
     * Great-circle distance in metres.
     */
    public static float getDistanceData(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        // Haversine term. Example: two points one degree of latitude apart on a meridian give h =
        // sin²(0.00873) ≈ 7.6e-5 and a distance of about 111,320 m.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Rounding can push sqrt(h) just above 1 for nearly opposite points; the clamp keeps asin
        // from returning NaN.
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /**
     * The GPS box the map shows around its centre, its spans multiplied by scale; null while the
     * map knows no centre.
     */
    public static RectD getMapViewRect(BaiduMapView mapView, float scale) {
        LatLng center = mapView.getCenterGpsPoint();
        if (center == null) {
            return null;
        }
        // Example: a span of 0.2 degrees at scale 1.5 gives a half-height of 0.15, so the box runs
        // from centre - 0.15 to centre + 0.15.
        double halfLat = mapView.getLatSpan() * scale / 2;
        double halfLon = mapView.getLonSpan() * scale / 2;
        // Passed as west longitude, north latitude, east longitude, south latitude, matching
        // isVisibleIn, which reads top as the larger latitude.
        return new RectD(center.longitude - halfLon, center.latitude + halfLat,
                center.longitude + halfLon, center.latitude - halfLat);
    }

    public static boolean isVisibleIn(RectD rect, double lat, double lon) {
        // Bounds are inclusive, and a null box contains nothing.
        return rect != null && lon >= rect.left && lon <= rect.right
                && lat >= rect.bottom && lat <= rect.top;
    }

    /**
     * Whether the GPS provider is switched on in the system settings.
     */
    public static boolean isGpsSetOn() {
        try {
            // A missing context or service, or any exception from the lookup, counts as GPS off.
            LocationManager lm = (LocationManager) ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A real position: latitude and longitude in range and not both 0.
     */
    public static boolean isValidLatLng(LatLng latLng) {
        return latLng != null && isValid(latLng.latitude, latLng.longitude);
    }

    /**
     * A fix with a real position; the location SDK reports a failed fix as 4.9E-324.
     */
    public static boolean isValidLocation(BDLocation location) {
        return location != null && location.getLatitude() != Double.MIN_VALUE
                && location.getLongitude() != Double.MIN_VALUE
                && isValid(location.getLatitude(), location.getLongitude());
    }

    private static boolean isValid(double lat, double lon) {
        // NaN, out-of-range values and exactly (0, 0) are rejected.
        return !Double.isNaN(lat) && !Double.isNaN(lon) && Math.abs(lat) <= 90 && Math.abs(lon) <= 180
                && !(lat == 0 && lon == 0);
    }

    // ------------------------------------------------------------ conversions

    private static boolean outOfChina(double lat, double lon) {
        // A plain rectangle in degrees, not a border test; the offset applies only to points
        // inside it.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] wgsToGcj(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // The two offset polynomials take the point relative to longitude 105, latitude 35; the
        // next steps scale their results into degree shifts that depend on latitude.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /**
     * Inverse of wgsToGcj by fixed-point iteration (well under a metre after three rounds).
     */
    private static double[] gcjToWgs(double lat, double lon) {
        double wLat = lat;
        double wLon = lon;
        // Each round maps the current estimate forward and subtracts its excess over the target.
        // Outside the China box the forward map is the identity, so the input comes back
        // unchanged.
        for (int i = 0; i < 3; i++) {
            double[] g = wgsToGcj(wLat, wLon);
            wLat -= g[0] - lat;
            wLon -= g[1] - lon;
        }
        return new double[]{wLat, wLon};
    }

    private static LatLng gcjToBd(double lat, double lon) {
        // bdToGcj undoes these steps in reverse order, subtracting the same shifts before the
        // polar adjustment.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static double[] bdToGcj(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * Here x is the longitude offset and y the latitude offset, in that order; transformLon takes
     * them the same way.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
