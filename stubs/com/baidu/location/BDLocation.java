// Stand-in for the Baidu location SDK's BDLocation (not served): a plain stand-in holding one fix.
package com.baidu.location;

public class BDLocation {
    /** A fix from the network (the app takes 61 GPS and 161 network as good fixes). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had (the app treats every other type as a failure). */
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String city;
    String time;
    float radius;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getTime() {
        return time;
    }

    public float getRadius() {
        return radius;
    }
}
