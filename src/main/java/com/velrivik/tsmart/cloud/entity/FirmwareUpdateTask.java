/*
 * Holds one firmware upgrade task as plain fields with getters and setters, and lets Android pass
 * it between components inside a Parcel. writeToParcel flattens all sixteen fields in a fixed
 * order. CREATOR rebuilds an object through the Parcel constructor, which reads them back in that
 * same order. The two sequences must stay aligned field for field.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareUpdateTask implements Parcelable {

    /**
     * Android looks up this static field by name to unparcel the type; newArray supplies typed
     * arrays for Parcel reads of several tasks at once.
     */
    public static final Creator<FirmwareUpdateTask> CREATOR = new Creator<FirmwareUpdateTask>() {
        @Override
        public FirmwareUpdateTask createFromParcel(Parcel source) {
            return new FirmwareUpdateTask(source);
        }

        @Override
        public FirmwareUpdateTask[] newArray(int size) {
            return new FirmwareUpdateTask[size];
        }
    };
    private String id;
    private String upgradePackageId;
    private String startPackageId;
    private String startVersion;
    private String startVersionNo;
    private Integer endVersionNo;
    private Integer upgradeType;
    private Integer upgradeMode;
    private String productId;
    private Integer packageType;
    private Integer status;
    private String testMac;
    private String createBy;
    private String updateBy;
    private String endVersion;
    private String remark;

    /**
     * Creates an empty task to be filled through the setters; every field starts as null.
     */
    public FirmwareUpdateTask() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names. If
     * endVersionNo were read before startVersionNo, every later value would land in the wrong
     * field, or the Integer cast would fail.
     */
    protected FirmwareUpdateTask(Parcel in) {
        this.id = in.readString();
        this.upgradePackageId = in.readString();
        this.startPackageId = in.readString();
        this.startVersion = in.readString();
        // startVersionNo is a String while endVersionNo is an Integer, so the two use different
        // read calls and must not be swapped.
        this.startVersionNo = in.readString();
        // Integer fields use readValue because the stored type tag lets it return null, which
        // readInt cannot do. The Integer class loader is enough to resolve the boxed type.
        this.endVersionNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.upgradeType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.upgradeMode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productId = in.readString();
        this.packageType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.testMac = in.readString();
        this.createBy = in.readString();
        this.updateBy = in.readString();
        this.endVersion = in.readString();
        this.remark = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpgradePackageId() {
        return upgradePackageId;
    }

    public void setUpgradePackageId(String upgradePackageId) {
        this.upgradePackageId = upgradePackageId;
    }

    public String getStartPackageId() {
        return startPackageId;
    }

    public void setStartPackageId(String startPackageId) {
        this.startPackageId = startPackageId;
    }

    public String getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getStartVersionNo() {
        return startVersionNo;
    }

    public void setStartVersionNo(String startVersionNo) {
        this.startVersionNo = startVersionNo;
    }

    public Integer getEndVersionNo() {
        return endVersionNo;
    }

    public void setEndVersionNo(Integer endVersionNo) {
        this.endVersionNo = endVersionNo;
    }

    public Integer getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(Integer upgradeType) {
        this.upgradeType = upgradeType;
    }

    public Integer getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(Integer upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTestMac() {
        return testMac;
    }

    public void setTestMac(String testMac) {
        this.testMac = testMac;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getEndVersion() {
        return endVersion;
    }

    public void setEndVersion(String endVersion) {
        this.endVersion = endVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which also accepts null, and boxed Integers go through
        // writeValue. Adding a field means inserting a write here and a read at the same position
        // in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.upgradePackageId);
        dest.writeString(this.startPackageId);
        dest.writeString(this.startVersion);
        dest.writeString(this.startVersionNo);
        // writeValue puts a type tag before the number, so a null endVersionNo comes back as null
        // instead of turning into zero.
        dest.writeValue(this.endVersionNo);
        dest.writeValue(this.upgradeType);
        dest.writeValue(this.upgradeMode);
        dest.writeString(this.productId);
        dest.writeValue(this.packageType);
        dest.writeValue(this.status);
        dest.writeString(this.testMac);
        dest.writeString(this.createBy);
        dest.writeString(this.updateBy);
        dest.writeString(this.endVersion);
        dest.writeString(this.remark);
    }

    /**
     * Returns zero because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
