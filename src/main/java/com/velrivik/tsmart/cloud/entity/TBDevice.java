/*
 * Represents one device record, either mapped from JSON by Gson or made through newTBDevice and
 * filled with setters, and keeps the device's latest data-point values in pointDataMap.
 * notifyDataPointUpdate turns a batch of attributes into TBAttributeRec entries and merges them
 * into that map. It then informs two separate audiences with the batch just applied: the
 * TBObserver list kept here, and listeners registered through java.util.Observable. Online state
 * lives in an int field and, when one is attached, in TBDeviceFields, which isOnline checks first.
 */
package com.velrivik.tsmart.cloud.entity;

import com.google.gson.annotations.SerializedName;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.interfaces.ITBDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class TBDevice extends Observable implements Serializable, ITBDevice {

    /**
     * Java serialization matches stored or sent forms against this value; changing it makes
     * previously serialized objects fail to deserialize.
     */
    public static final long serialVersionUID = 536871008;

    /**
     * Gson reads and writes this field under the JSON key id.
     */
    @SerializedName("id")
    private String deviceId; // 设备编号
    private String extAddr; // 设备扩展地址
    private String SN; // 设备唯一序列号
    private String gatewayUid; // 设备所属网关 UID
    private int deviceType; // 设备类型
    /**
     * Starts as an empty string, so getDeviceNo and getDeviceName return "" rather than null until
     * they are assigned.
     */
    private String deviceNo = ""; // 设备识别号
    private String deviceName = ""; // 设备名称
    private String productId; // 产品编号
    private String model; // 设备型号
    private String version; // 设备版本
    private String companyId; // 厂商 ID
    private int online; // 在线状态
    private TBDeviceFields deviceFields;
    private String orderNum;
    /**
     * Keyed by data-point id. notifyDataPointUpdate updates it in place, overwriting matching keys
     * and leaving all other keys as they were.
     */
    private Map<String, TBAttributeRec> pointDataMap; // 设备数据点

    /**
     * Guarded by this object's monitor; notifyDataPointUpdate iterates a copy taken under the
     * lock.
     */
    private List<TBObserver> mTBObservers = new ArrayList<>();
    private List<DeviceVersionEntity> deviceVersions;
    private TBGateway gateway;
    private String familyId;
    private String roomId;
    private String roomName;
    private String imagePath;

    /**
     * Private, so outside code creates instances only through newTBDevice; Gson can still call it
     * reflectively.
     */
    private TBDevice() {}

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public static TBDevice newTBDevice() {
        return new TBDevice();
    }

    /**
     * These methods lock the same monitor as the snapshot in notifyDataPointUpdate. An observer
     * removed here after the copy was taken still receives that one notification.
     */
    public synchronized void deleteTBObservers() {
        mTBObservers.clear();
    }

    public synchronized void addTBObserver(TBObserver observer) {
        mTBObservers.add(observer);
    }

    public synchronized void deleteTBObserver(TBObserver observer) {
        mTBObservers.remove(observer);
    }

    /**
     * Returns a new empty TBAttributeRec for an unknown id instead of null. That placeholder is
     * never put into pointDataMap, so changes made to it are not kept. Requires pointDataMap to be
     * set.
     */
    public TBAttributeRec getDataPoint(String id) {
        TBAttributeRec attributeRec = pointDataMap.get(id);
        return attributeRec == null ? new TBAttributeRec() : attributeRec;
    }

    @Override
    public void notifyDataPointUpdate(Map<String, TBAttribute> attributeMap) {
        // Holds only this batch's records, so observers receive the changed points rather than the
        // full device state.
        Map<String, TBAttributeRec> dataPointMap = new HashMap<>(0);
        for (Map.Entry<String, TBAttribute> entry : attributeMap.entrySet()) {
            TBAttributeRec tbAttributeRec = new TBAttributeRec();
            tbAttributeRec.setPointIndex(entry.getValue().getI());
            tbAttributeRec.setType(entry.getValue().getT());
            // Every value is stored as text through String.valueOf: a value 25 becomes "25", and a
            // null object from getV becomes the text "null".
            tbAttributeRec.setValue(String.valueOf(entry.getValue().getV()));
            dataPointMap.put(entry.getKey(), tbAttributeRec);
        }
        // Merging before notifying lets an observer that calls getDataPoint from its callback see
        // the new values.
        pointDataMap.putAll(dataPointMap);
        List<TBObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(mTBObservers);
        }
        // Observers run outside the lock, so a callback may add or remove observers on this device
        // without blocking or changing the list being looped over.
        for (TBObserver tbObserver : observers) {
            // Each TBObserver receives the batch map before notifyObservers is called on it.
            tbObserver.setTBAttribute(dataPointMap);
            tbObserver.notifyObservers();
        }
        // java.util.Observable ignores notifyObservers unless setChanged was called first; each
        // registered Observer gets the batch map as its argument.
        setChanged();
        notifyObservers(dataPointMap);
    }

    @Override
    public void setOnline(boolean isOnline) {
        this.online = isOnline ? 1 : 0;
        this.setOnline(this.online);
    }

    @Override
    public String getDeviceUid() {
        return getGatewayUid();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean isOnline() {
        if (null != deviceFields) {
            return deviceFields.getOnline() != 0;
        } else {
            return online != 0;
        }
    }

    /**
     * Keeps both stores in step. A TBDeviceFields attached later through setDeviceFields keeps its
     * own online value, and isOnline then prefers that value.
     */
    public void setOnline(int online) {
        this.online = online;
        if (null != deviceFields) {
            deviceFields.setOnline(online);
        }
    }

    @Override
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public TBDeviceFields getDeviceFields() {
        return deviceFields;
    }

    public void setDeviceFields(TBDeviceFields deviceFields) {
        this.deviceFields = deviceFields;
    }

    public Map<String, TBAttributeRec> getPointDataMap() {
        return pointDataMap;
    }

    public void setPointDataMap(Map<String, TBAttributeRec> pointDataMap) {
        this.pointDataMap = pointDataMap;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DeviceVersionEntity> getDeviceVersions() {
        return deviceVersions;
    }

    public void setDeviceVersions(List<DeviceVersionEntity> deviceVersions) {
        this.deviceVersions = deviceVersions;
    }

    public TBGateway getGateway() {
        return gateway;
    }

    public void setGateway(TBGateway gateway) {
        this.gateway = gateway;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void notifyDataPointUpdate(List<TBAttribute> tbAttributes) {

    }

    @Override
    public String getDeviceKey() {
        return null;
    }

    @Override
    public int getUnicastAddr() {
        return 0;
    }

    @Override
    public boolean isMeshOnline() {
        return false;
    }

    @Override
    public String getDeviceUuid() {
        return null;
    }
}
