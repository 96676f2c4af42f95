/*
 * Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one fix, with
 * its coordinates, accuracy radius and, when asked for, its address.
 */
package com.baidu.location;

public class BDLocation {
    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;

    private double latitude;
    private double longitude;
    private float radius;
    private int locationWhere = LOCATION_WHERE_IN_CN;
    private String province;
    private String city;
    private String district;
    private String street;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    void setLocationWhere(int locationWhere) {
        this.locationWhere = locationWhere;
    }

    void setAddress(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public boolean hasAddr() {
        return province != null || city != null || district != null || street != null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The whole address, province to street, or null without an address. */
    public String getAddrStr() {
        if (!hasAddr()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {province, city, district, street}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
