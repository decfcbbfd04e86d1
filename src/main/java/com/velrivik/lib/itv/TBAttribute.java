package com.velrivik.lib.itv;

/**
 * One data point value as reported by a device: index, type and value.
 */
public class TBAttribute {
    /**
     * Set only in the constructor; there are no setters.
     */
    private int i;
    private int t;
    private Object v;

    public TBAttribute(int i, int t, Object v) {
        this.i = i;
        this.t = t;
        this.v = v;
    }

    public int getI() {
        return i;
    }

    public int getT() {
        return t;
    }

    public Object getV() {
        return v;
    }
}
