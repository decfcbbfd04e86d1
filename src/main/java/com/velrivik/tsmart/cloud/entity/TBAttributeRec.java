/*
 * Records one data point's value as text, with its point index and a numeric type code; it is
 * Serializable, and TBObserver receives it in a map keyed by string.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Stored value of one device data point.
 */
public class TBAttributeRec implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pointIndex;
    private int type;
    /**
     * Kept as a string whatever the type code says, so readers convert it according to type.
     */
    private String value;

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
