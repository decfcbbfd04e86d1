/*
 * Pairs a device module name with its version string, and is Serializable so instances can be
 * written with Java serialization.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Version of one device module.
 */
public class DeviceVersionEntity implements Serializable {
    /**
     * Kept fixed so serialized copies stay readable while the field layout is compatible; changing
     * it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String moduleName;
    private String version;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
