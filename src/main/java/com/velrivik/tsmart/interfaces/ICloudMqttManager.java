package com.velrivik.tsmart.interfaces;

/**
 * MQTT link to the cloud; told to (re)subscribe after the device list changes.
 */
public interface ICloudMqttManager {
    /**
     * Called again on every device list change, so repeated calls must be tolerated.
     */
    void subscribeCommonTopic();
}
