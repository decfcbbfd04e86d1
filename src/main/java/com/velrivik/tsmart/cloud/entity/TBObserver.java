package com.velrivik.tsmart.cloud.entity;

import java.util.Map;

/**
 * Listener of a TBDevice's data points: TBDevice hands over the changed points, then calls notifyObservers.
 */
public abstract class TBObserver {
    private Map<String, TBAttributeRec> mTBAttribute;

    public void setTBAttribute(Map<String, TBAttributeRec> attribute) {
        // Stores the given map itself, not a copy, so later changes to it show through.
        mTBAttribute = attribute;
    }

    /**
     * @return the data points of the last update
     */
    public Map<String, TBAttributeRec> getTBAttribute() {
        // Null before the first setTBAttribute.
        return mTBAttribute;
    }

    public abstract void notifyObservers();
}
