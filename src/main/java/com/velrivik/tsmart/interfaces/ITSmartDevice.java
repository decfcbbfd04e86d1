/*
 * Declares the device side of the cloud API: lookups in the cached device list, setters for the
 * MQTT and mesh managers, and one method per cloud call. Every call returns its HttpTask and
 * reports through its callback, whose type argument alone decides how "data" is parsed.
 * HttpFormatCallback<T> yields one T, and HttpPageDataCallback<T> yields a total and a List<T>.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity;
import com.velrivik.tsmart.cloud.entity.DataPointEntity;
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion;
import com.velrivik.tsmart.cloud.entity.MessageInfo;
import com.velrivik.tsmart.cloud.entity.SceneEntityForDeviceList;
import com.velrivik.tsmart.cloud.entity.ShareMessageInfo;
import com.velrivik.tsmart.cloud.entity.ShareUser;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.cloud.entity.TaskEntity;

import java.util.List;

/**
 * Device calls of the cloud and the local cache of the user's devices.
 */
public interface ITSmartDevice {
    void release();

    List<TBDevice> getDeviceList();

    List<ITBDevice> getDevices();

    /**
     * The find methods return the ITBDevice interface and the get methods the concrete TBDevice.
     * Each is keyed by device id, device uid, or family id plus MAC.
     */
    ITBDevice findDeviceByDeviceUid(String deviceUid);

    ITBDevice findDeviceByDeviceMac(String familyId, String deviceMac);

    ITBDevice findDeviceByDeviceId(String deviceId);

    void setCloudMqtt(ICloudMqttManager manager);

    void setSigMesh(ISigMeshManager manager);

    TBDevice getDeviceByDeviceId(String id);

    TBDevice getDeviceByDeviceUid(String deviceUid);

    TBDevice getDeviceByDeviceMac(String familyId, String deviceMac);

    HttpTask findMyDevices(String productId, HttpFormatCallback<List<TBDevice>> callback);

    HttpTask getProductList(HttpFormatCallback<List<TBProductCategory>> callback);

    HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback);

    /**
     * The callback receives "total" and a List<SceneEntityForDeviceList> built from "list", for
     * the pageNo and pageSize the caller chose.
     */
    HttpTask getSceneListForDeviceList(String familyId, int pageNo, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback);

    HttpTask getDeviceInfo(String deviceId, HttpFormatCallback<TBDevice> callback);

    /**
     * Calls typed with JsonObject hand back "data" as a raw Gson tree, or null when the envelope
     * has no "data".
     */
    HttpTask modifyDeviceName(String familyId, String deviceId, String deviceName, HttpFormatCallback<JsonObject> callback);

    HttpTask deviceUnbind(String familyId, String deviceId, String deviceUid, HttpFormatCallback<JsonObject> callback);

    HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback);

    HttpTask firmwareUpdate(String deviceId, String taskId, HttpFormatCallback<JsonObject> callback);

    /**
     * "data" is parsed into a single Integer, so a non-numeric value fails as status 1.
     */
    HttpTask msgStatus(long requestTime, int type, HttpFormatCallback<Integer> callback);

    HttpTask msgStatus(int status, int pageNo, int pageSize, HttpPageDataCallback<List<MessageInfo>> callback);

    HttpTask setStatus(int isRead, HttpFormatCallback<JsonObject> callback);

    HttpTask getShareUsers(String deviceUid, HttpFormatCallback<List<ShareUser>> callback);

    HttpTask removeSharedUser(String deviceUid, String userId, HttpFormatCallback<JsonObject> callback);

    HttpTask addInvition(String deviceUid, HttpFormatCallback<String> callback);

    HttpTask shareDeviceInfo(String inviteId, HttpFormatCallback<List<String>> callback);

    HttpTask inviteByCode2(String inviteCode, HttpFormatCallback<JsonObject> callback);

    HttpTask shareInvitionByAccount(String userName, String deviceUid, HttpFormatCallback<JsonObject> callback);

    HttpTask getShareMsg(int pageSize, int pageNo, int status, HttpPageDataCallback<List<ShareMessageInfo>> callback);

    /**
     * ids is a single String; any "list" entries come back as JsonObject trees.
     */
    HttpTask delShareMsg(String ids, HttpPageDataCallback<JsonObject> callback);

    HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean containName, HttpPageDataCallback<TBDevice> callback);

    /**
     * Longitude, latitude and checkOnline are boxed, so callers may pass null.
     */
    HttpTask familyDeviceBind(String familyId, String roomId, String deviceId, String uid, Double longitude, Double latitude, Integer checkOnline, HttpFormatCallback<JsonObject> callback);

    HttpTask familyRoomDeviceRemove(String familyId, String roomId, String deviceIds, HttpFormatCallback<JsonObject> callback);

    HttpTask familyRoomDeviceAdd(String familyId, String roomId, String deviceIds, HttpFormatCallback<JsonObject> callback);

    HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback);

    HttpTask appAllPointList(String productId, HttpPageDataCallback<DataPointEntity> callback);

    /**
     * Tasks are created against a device uid but edited and deleted by task id. cron and command
     * are passed through as plain strings.
     */
    HttpTask deviceTaskSave(String uid, String cron, String command, Integer enable, HttpFormatCallback<JsonObject> callback);

    HttpTask deviceTaskEdit(String id, String cron, String command, Integer enable, HttpFormatCallback<JsonObject> callback);

    HttpTask deviceTaskDelete(String id, HttpFormatCallback<JsonObject> callback);

    /**
     * TaskEntity declares no fields and GSON fills only declared fields, so each parsed entry
     * carries no data.
     */
    HttpTask deviceTaskList(String uid, HttpFormatCallback<List<TaskEntity>> callback);

    HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback);

    HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback);

    HttpTask subDeviceList(String uid, HttpFormatCallback<TBDevice> callback);

    HttpTask uploadDeviceLocation(String url, String deviceId, Double longitude, Double latitude, HttpFormatCallback<JsonObject> callback);

    HttpTask getDeviceLocation(String url, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback);
}
