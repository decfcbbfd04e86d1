/*
 * Describes one device as the rest of the code sees it. It has identity and addressing getters,
 * cloud and mesh online flags, and two overloads that push TBAttribute data-point changes as a map
 * or a list.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;
import java.util.Map;

public interface ITBDevice {
    void notifyDataPointUpdate(Map<String, TBAttribute> attributeMap);

    void notifyDataPointUpdate(List<TBAttribute> tbAttributes);

    void setOnline(boolean isOnline);

    boolean isOnline();

    String getDeviceUid();

    String getDeviceId();

    String getExtAddr();

    int getDeviceType();

    String getDeviceName();

    String getProductId();

    String getCompanyId();

    String getDeviceKey();

    int getUnicastAddr();

    boolean isMeshOnline();

    String getDeviceUuid();
}
