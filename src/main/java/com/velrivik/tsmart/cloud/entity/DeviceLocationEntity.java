/*
 * Carries a device's longitude and latitude as strings; nothing here parses or range-checks them,
 * so callers that need numbers must convert them and handle null.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Reported location of a device.
 */
public class DeviceLocationEntity {
    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
