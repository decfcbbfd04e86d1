/*
 * Keeps an in-memory cache of cloud devices keyed by device id and wraps the device-related cloud
 * endpoints. Each request builds a parameter map and posts it as JSON through
 * doJsonPostWithObject, usually to a path under TSmartEnvironment.getDeviceURL(); the two location
 * calls take their base URL from the caller. The device-list requests (findMyDevices and
 * getFamilyDeviceList) go through wrapper callbacks. These forward the result to the caller,
 * refill the cache and then, if an MQTT manager was set through setCloudMqtt, subscribe to its
 * common topic. The lookup methods read only the cache, so they return null until a list request
 * has succeeded, and release empties the cache again.
 */
package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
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
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ICloudMqttManager;
import com.velrivik.tsmart.interfaces.ISigMeshManager;
import com.velrivik.tsmart.interfaces.ITBDevice;
import com.velrivik.tsmart.interfaces.ITSmartDevice;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MyLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device cache and request facade; the cache is written only from the success callbacks below and
 * cleared by release.
 */
public class TSmartDevice extends BaseApi implements ITSmartDevice {
    /**
     * Keyed by TBDevice.getDeviceId(); a LinkedHashMap so the copies returned by getDeviceList and
     * getDevices, and the scans in the uid and MAC lookups, follow the order in which devices were
     * first inserted.
     */
    private Map<String, TBDevice> mDevices = new LinkedHashMap<>();
    /**
     * Stays null until setCloudMqtt is called; every use checks for null, so list refreshes still
     * work without MQTT.
     */
    private ICloudMqttManager mMqttManager;

    @Override
    public void release() {
        // Only the cache is emptied; the MQTT manager reference is kept, so a later list refresh
        // will subscribe again.
        mDevices.clear();
    }

    @Override
    public List<TBDevice> getDeviceList() {
        // Returns a new list on each call, so callers can add or remove entries without touching
        // the cache; the TBDevice objects themselves are the cached instances.
        return new ArrayList<>(mDevices.values());
    }

    @Override
    public List<ITBDevice> getDevices() {
        // Same cached values as getDeviceList, exposed through the ITBDevice interface type.
        return new ArrayList<>(mDevices.values());
    }

    @Override
    public ITBDevice findDeviceByDeviceUid(String deviceUid) {
        // Delegates to the cache lookup, which returns null for an empty uid or an unknown device.
        return getDeviceByDeviceUid(deviceUid);
    }

    @Override
    public ITBDevice findDeviceByDeviceMac(String familyId, String deviceMac) {
        return getDeviceByDeviceMac(familyId, deviceMac);
    }

    @Override
    public ITBDevice findDeviceByDeviceId(String deviceId) {
        return getDeviceByDeviceId(deviceId);
    }

    @Override
    public void setCloudMqtt(ICloudMqttManager manager) {
        // Takes effect for the next successful device-list response, which calls
        // subscribeCommonTopic on this manager.
        mMqttManager = manager;
    }

    @Override
    public void setSigMesh(ISigMeshManager manager) {
        // no implement
    }

    @Override
    public TBDevice getDeviceByDeviceId(String id) {
        // A null or empty id returns null before the map is read.
        if(TextUtils.isEmpty(id)){
            return null;
        }
        // Direct key lookup, unlike the uid and MAC lookups, which scan every cached device.
        return mDevices.get(id);
    }

    @Override
    public TBDevice getDeviceByDeviceUid(String deviceUid) {
        if(TextUtils.isEmpty(deviceUid)){
            return null;
        }
        // Linear scan; if two cached devices share a uid, the one inserted first is returned.
        for(TBDevice one : mDevices.values()){
            if(deviceUid.equals(one.getDeviceUid())){
                return one;
            }
        }
        return null;
    }

    @Override
    public TBDevice getDeviceByDeviceMac(String familyId, String deviceMac) {
        if(TextUtils.isEmpty(deviceMac)){
            return null;
        }
        // An empty familyId matches on MAC (extAddr) alone across all families. For example, if
        // the same extAddr is cached under families A and B, passing "" returns whichever was
        // inserted first, while passing "B" returns only B's device.
        if(TextUtils.isEmpty(familyId)) {
            for (TBDevice one : mDevices.values()) {
                if (deviceMac.equals(one.getExtAddr())) {
                    return one;
                }
            }
        } else {
            for(TBDevice one : mDevices.values()) {
                if (familyId.equals(one.getFamilyId()) && deviceMac.equals(one.getExtAddr())) {
                    return one;
                }
            }
        }
        return null;
    }

    /**
     * Wraps a caller's list callback so that a successful full device list also replaces the
     * cache.
     */
    private HttpCallback getDeviceCallback(final HttpFormatCallback<List<TBDevice>> callback){
        return new HttpFormatCallback<List<TBDevice>>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code,msg);
                }
            }

            @Override
            public void onSuccess(IHttpBaseTask task, List<TBDevice> result) {
                // The caller is notified before the cache is refilled, so lookups made inside the
                // caller's onSuccess still see the previous contents.
                if(callback != null){
                    callback.onSuccess(task, result);
                }
                // Full replacement: devices missing from the new result drop out of the cache.
                mDevices.clear();
                for(TBDevice device : result){
                    // If an id appears twice, the later object overwrites the earlier value but
                    // keeps the position of the first insertion.
                    mDevices.put(device.getDeviceId(), device);
                }
                if(mMqttManager != null) {
                    // Runs after the cache is filled, on every successful refresh, not only the
                    // first.
                    mMqttManager.subscribeCommonTopic();
                }
            }
        };
    }

    /**
     * Parses the raw response body itself instead of relying on typed parsing, because the
     * category list sits under data.list.
     */
    private HttpCallback getProductCategoryCallback(final HttpFormatCallback<List<TBProductCategory>> callback){
        return new HttpCallback() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code,msg);
                }
            }

            @Override
            public void onFormatData(IHttpBaseTask task, String result) {
                // Starts as failure; the parsed status replaces it, and optInt gives -1 when the
                // key is missing, so only an explicit status of 0 counts as success.
                int status = 1;
                List<TBProductCategory> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);
                    status = json.optInt("status", -1);
                    if(json.has("data")) {
                        // A "data" key whose value is not an object makes data null; the exception
                        // on the next line is caught below and turns into a failure.
                        JSONObject data = json.optJSONObject("data");
                        String listString = data.optString("list");
                        // optString gives "" for a missing list and "null" for a JSON null, so
                        // both cases leave the empty list. For example,
                        // {"status":0,"data":{"list":null}} reports success with an empty list.
                        if(!TextUtils.isEmpty(listString) && !"null".equals(listString)){
                            Type type = new TypeToken<List<TBProductCategory>>(){}.getType();
                            list = new Gson().fromJson(listString, type);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any parse error, including malformed JSON or a Gson mismatch, forces status
                    // 1 and so a failure report.
                    status = 1;
                }
                if(status == 0) {
                    if(callback != null){
                        callback.onSuccess(task,list);
                    }
                }else{
                    // Calls this wrapper's own onFailure, which forwards to the caller with the
                    // server status (or 1 or -1) and an empty message.
                    onFailure(task, status, "");
                }
            }
        };
    }

    /**
     * Paged variant. clear decides between replacing the cache and merging into it;
     * getFamilyDeviceList chooses the value.
     */
    private HttpCallback getDeviceCallback(final HttpPageDataCallback<TBDevice> callback, boolean clear) {
        return new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code, msg);
                }
            }

            @Override
            public void onSuccess(IHttpBaseTask task,int total,  List<TBDevice> result) {
                if(callback != null){
                    callback.onSuccess(task, total, result);
                }
                // Without clear, the result is merged: returned devices are added or overwrite
                // entries with the same id, and all other cached devices stay.
                if(clear){
                    mDevices.clear();
                }
                for(TBDevice device : result){
                    mDevices.put(device.getDeviceId(), device);
                }
                if(mMqttManager != null) {
                    mMqttManager.subscribeCommonTopic();
                }
            }
        };
    }

    /**
     * Merges a fetched device detail into the cached instance, so objects already held by callers
     * see the new values.
     */
    private HttpFormatCallback<TBDevice> getDeviceInfoCallback(final HttpFormatCallback<TBDevice> callback) {
        return new HttpFormatCallback<TBDevice>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code, msg);
                }
            }

            @Override
            public void onSuccess(IHttpBaseTask task, TBDevice result) {
                MyLogger.commLog().i("getDeviceInfoCallback:" + result);
                // Looked up by the response's own device id. A device that is not cached is passed
                // to the caller as is and is not added to the cache.
                TBDevice device = getDeviceByDeviceId(result.getDeviceId());
                if(device != null){
                    device.setCompanyId(result.getCompanyId());
                    device.setDeviceName(result.getDeviceName());
                    device.setProductId(result.getProductId());
                    device.setModel(result.getModel());
                    device.setVersion(result.getVersion());
                    device.setDeviceVersions(result.getDeviceVersions());
                    device.setPointDataMap(result.getPointDataMap());
                    device.setDeviceFields(result.getDeviceFields());
                    device.setGateway(result.getGateway());
                    // Observers are notified only after every field has been copied, so they never
                    // see a half-updated device.
                    device.notifyObservers();
                    // The caller receives the cached instance rather than the new object, keeping
                    // its reference the same one that the lookups return.
                    result = device;
                }
                if(callback != null){
                    callback.onSuccess(task, result);
                }
            }
        };
    }

    @Override
    public HttpTask findMyDevices(String productId, final HttpFormatCallback<List<TBDevice>> callback) {
        // Initial capacity 0; the map grows on the first put.
        Map<String, Object> param = new HashMap<>(0);
        // The product id is left out of the body when empty instead of being sent as an empty
        // value.
        if(!TextUtils.isEmpty(productId)) {
            param.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        }
        // On success, the wrapper replaces the entire cache with the returned list.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/v2/findMyDevices", param, getDeviceCallback(callback));
    }

    @Override
    public HttpTask getProductList(HttpFormatCallback<List<TBProductCategory>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        // The company id comes from the environment, not from the caller.
        param.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/app_product_category/list", param, getProductCategoryCallback(callback));
    }

    @Override
    public HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        // Same parsing wrapper as getProductList, so this endpoint must also return its categories
        // under data.list with status 0.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/companyProduct/list", param, getProductCategoryCallback(callback));
    }

    @Override
    public HttpTask getSceneListForDeviceList(String familyId, int pageNo, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("familyId", familyId);
        param.put(HttpBaseParam.PARAM_PAGE_NUMBER, pageNo);
        param.put(HttpBaseParam.PARAM_PAGE_SIZE, pageSize);
        // The caller's callback is passed straight through; scenes are not cached.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/homeList", param, callback);
    }

    @Override
    public HttpTask getDeviceInfo(String deviceId, HttpFormatCallback<TBDevice> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The detail goes through getDeviceInfoCallback, which updates the cached device if one
        // exists.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/v2/detail", param, getDeviceInfoCallback(callback));
    }

    @Override
    public HttpTask modifyDeviceName(String familyId, String deviceId, String deviceName, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_FAMILY_ID, familyId);
        param.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        param.put(HttpBaseParam.PARAM_DEVICE_NAME, deviceName);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/name/modify",
                param, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code, msg);
                }
            }

            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                // Uses the deviceId and deviceName given to this call, not the response. Unlike
                // the detail update, no observers are notified.
                TBDevice device = getDeviceByDeviceId(deviceId);
                if(device != null){
                    device.setDeviceName(deviceName);
                }
                if(callback != null){
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public HttpTask deviceUnbind(String familyId, String deviceId, String deviceUid, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_FAMILY_ID, familyId);
        param.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        param.put(HttpBaseParam.PARAM_DEVICE_UID, deviceUid);
        // The cache is not changed here; an unbound device stays cached until the next full list
        // refresh.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/device/unbind", param, callback);
    }

    @Override
    public HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/firmware/upgradePackage/get", param, callback);
    }

    @Override
    public HttpTask firmwareUpdate(String deviceId, String taskId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        param.put("taskId", taskId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/firmware/upgrade", param, callback);
    }

    @Override
    public HttpTask msgStatus(long requestTime, int type, final HttpFormatCallback<Integer> callback) {
        Map<String, Object> param = new HashMap<>(0);
        // requestTime is sent only when positive; 0 or a negative value leaves it out of the body.
        if(requestTime>0){
            param.put("requestTime", requestTime);
        }
        param.put("type", type);
        // The response is parsed as a JsonObject so that only its status field is passed on.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/msgStatus", param, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if(callback != null){
                    callback.onFailure(task, code, msg);
                }
            }

            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                if(callback != null){
                    // Reads the "status" member as an int and passes that number, not the whole
                    // object, to the caller.
                    callback.onSuccess(task, result.get("status").getAsInt());
                }
            }
        });
    }

    /**
     * Overload of the status call above, told apart by its three int parameters; it fetches a page
     * of messages from a different endpoint.
     */
    @Override
    public HttpTask msgStatus(int status, int pageNo, int pageSize, HttpPageDataCallback<List<MessageInfo>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("status", status);
        param.put(HttpBaseParam.PARAM_PAGE_NUMBER, pageNo);
        param.put(HttpBaseParam.PARAM_PAGE_SIZE, pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/tcloudMsg/v2/getMsg", param, callback);
    }

    @Override
    public HttpTask setStatus(int isRead, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("isRead", isRead);
        // isRead is sent as given; its meaning is decided by the server.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/tcloudMsg/v2/setStatus", param, callback);
    }

    @Override
    public HttpTask getShareUsers(String deviceUid, HttpFormatCallback<List<ShareUser>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_UID, deviceUid);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/shareUsers", param, callback);
    }

    @Override
    public HttpTask removeSharedUser(String deviceUid, String userId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_UID, deviceUid);
        param.put(HttpBaseParam.PARAM_USER_ID, userId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/removeSharedUser", param, callback);
    }

    @Override
    public HttpTask addInvition(String deviceUid, HttpFormatCallback<String> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_DEVICE_UID, deviceUid);
        // The caller's callback expects a String result from this endpoint.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/addInvition", param, callback);
    }

    @Override
    public HttpTask shareDeviceInfo(String inviteId, HttpFormatCallback<List<String>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("inviteId", inviteId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/shareDeviceInfo", param, callback);
    }

    @Override
    public HttpTask inviteByCode2(String inviteCode, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        // The invite code is sent under the key "inviteId".
        param.put("inviteId", inviteCode);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/inviteByCode2", param, callback);
    }

    @Override
    public HttpTask shareInvitionByAccount(String userName, String deviceUid, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_USER_NAME, userName);
        param.put(HttpBaseParam.PARAM_DEVICE_UID, deviceUid);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/shareInvitionByAccount", param, callback);
    }

    @Override
    public HttpTask getShareMsg(int pageSize, int pageNo, int status, HttpPageDataCallback<List<ShareMessageInfo>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_PAGE_SIZE, pageSize);
        param.put(HttpBaseParam.PARAM_PAGE_NUMBER, pageNo);
        param.put("status", status);
        // Note the parameter order here: page size comes before page number.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/getMsg", param, callback);
    }

    @Override
    public HttpTask delShareMsg(String ids, HttpPageDataCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("ids", ids);
        // ids is a single string sent as given.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/invite/v2/delMsg", param, callback);
    }

    @Override
    public HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean containName, HttpPageDataCallback<TBDevice> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("familyId", familyId);
        param.put("roomId", roomId);
        // containName is sent under the key "flag".
        param.put("flag", containName);
        // Clears the cache only when no room is given. Listing a whole family replaces the cache,
        // while listing room "r1" that returns three devices only adds or updates those three and
        // keeps all others.
        boolean clear = TextUtils.isEmpty(roomId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/v2/device/list", param, getDeviceCallback(callback, clear));
    }

    @Override
    public HttpTask familyDeviceBind(String familyId, String roomId, String deviceId, String uid, Double longitude, Double latitude, Integer checkOnline, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("familyId", familyId);
        param.put("roomId", roomId);
        param.put("deviceId", deviceId);
        param.put("uid", uid);
        // The boxed Double and Integer values are put into the map as given, including null.
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("checkOnline", checkOnline);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/device/bind", param, callback);
    }

    @Override
    public HttpTask familyRoomDeviceRemove(String familyId, String roomId, String deviceIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("familyId", familyId);
        param.put("roomId", roomId);
        // deviceIds is a single string sent as given; the add call below uses the same format.
        param.put("deviceIds", deviceIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/room/device/remove", param, callback);
    }

    @Override
    public HttpTask familyRoomDeviceAdd(String familyId, String roomId, String deviceIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("familyId", familyId);
        param.put("roomId", roomId);
        param.put("deviceIds", deviceIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/room/device/add", param, callback);
    }

    @Override
    public HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("deviceId", deviceId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/v2/data_point/detail", param, callback);
    }

    /**
     * Data points are passed straight to the caller and not stored on any cached device.
     */
    @Override
    public HttpTask appAllPointList(String productId, HttpPageDataCallback<DataPointEntity> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/product/appAllPointList", param, callback);
    }

    @Override
    public HttpTask deviceTaskSave(String uid, String cron, String command, Integer enable, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("uid", uid);
        param.put("cron", cron);
        param.put("command", command);
        param.put("enable", enable);
        // The cron string and command are sent as given; the server creates the task for device
        // uid.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/task/save", param, callback);
    }

    @Override
    public HttpTask deviceTaskEdit(String id, String cron, String command, Integer enable, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        // Edit and delete address a task by its id, while save and list use the device uid.
        param.put("id", id);
        param.put("cron", cron);
        param.put("command", command);
        param.put("enable", enable);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/task/edit", param, callback);
    }

    @Override
    public HttpTask deviceTaskDelete(String id, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/task/delete", param, callback);
    }

    @Override
    public HttpTask deviceTaskList(String uid, HttpFormatCallback<List<TaskEntity>> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("uid", uid);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/task/list", param, callback);
    }

    @Override
    public HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback) {
        HashMap<String, Object> param = new HashMap<>(0);
        // Sends an empty body; the result goes straight to the caller and does not touch the
        // device cache.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/all", param, callback);
    }

    @Override
    public HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback) {
        HashMap<String, Object> param = new HashMap<>(0);
        // Sends an empty body; gateway devices returned here are not added to the cache.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/v2/gatewayTypeDevices/list", param, callback);
    }

    @Override
    public HttpTask subDeviceList(String uid, HttpFormatCallback<TBDevice> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("uid", uid);
        // Sub-devices are looked up by the gateway's uid and are not cached.
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/v2/subDevice/list", param, callback);
    }

    @Override
    public HttpTask uploadDeviceLocation(String url, String deviceId, Double longitude, Double latitude, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("deviceId", deviceId);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        // The base URL comes from the caller rather than from TSmartEnvironment, so the location
        // endpoints can be on a different host.
        return doJsonPostWithObject(url + "/api/app/device/report/location", param, callback);
    }

    @Override
    public HttpTask getDeviceLocation(String url, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("deviceId", deviceId);
        // Uses the caller-supplied base URL, like the upload call above.
        return doJsonPostWithObject(url + "/api/app/device/location", param, callback);
    }
}
