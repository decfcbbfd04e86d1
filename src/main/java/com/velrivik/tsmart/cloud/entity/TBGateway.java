/*
 * Serializable holder of the uid of the gateway a device is attached to; uid stays null until set.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Gateway a device is attached to.
 */
public class TBGateway implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
