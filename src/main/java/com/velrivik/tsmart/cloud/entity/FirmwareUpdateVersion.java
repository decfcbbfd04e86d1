package com.velrivik.tsmart.cloud.entity;

/**
 * A firmware upgrade available for a device; task.id is the taskId to upgrade with.
 */
public class FirmwareUpdateVersion {
    private String currentVersion;
    /**
     * Null until set, so check it before reading task.id for an upgrade.
     */
    private FirmwareUpdateTask task;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public FirmwareUpdateTask getTask() {
        return task;
    }

    public void setTask(FirmwareUpdateTask task) {
        this.task = task;
    }
}
