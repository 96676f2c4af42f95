/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): how a
 * LocationClient locates: mode, interval between fixes, whether to look up the address.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean needAddress;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Milliseconds between fixes; below 1000 the client locates once per start. */
    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** The stand-in has no compass, so fixes carry no direction either way. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    /** The stand-in's fixes come in one coordinate system, whatever is asked. */
    public void setCoorType(String coorType) {
    }
}
