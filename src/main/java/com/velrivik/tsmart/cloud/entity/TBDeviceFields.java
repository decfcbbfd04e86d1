/*
 * Serializable holder of a device's online state as an int; it reads 0 until it is set.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Live fields of a device.
 */
public class TBDeviceFields implements Serializable {
    private static final long serialVersionUID = 1L;

    private int online;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
