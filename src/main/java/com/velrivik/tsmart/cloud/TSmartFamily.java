/*
 * Wraps the family endpoints of the device URL and keeps the family list and the chosen family id
 * both in memory and in the database. Calls that change families on the server update that copy in
 * their success handler before the caller's callback runs, while failures go straight to the
 * caller through RelayCallback. getCurrentFamily reads only the memory copy, so it reflects the
 * last getFamilyList, rename or leave. release empties both copies.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.CurrentFamilyEntity;
import com.velrivik.tsmart.cloud.entity.DaoSession;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyEntityDao;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartFamily;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Family calls of the cloud. The last family list is kept in the FamilyEntity table and the chosen
 * family in the single CurrentFamilyEntity row, so both survive a restart.
 */
public class TSmartFamily extends BaseApi implements ITSmartFamily {
    /**
     * The chosen family is always written under this one key, so insertOrReplace overwrites a
     * single row instead of adding more.
     */
    private static final long CURRENT_FAMILY_ROW = 1L;
    private static final int FLAG_INVITED = 2;

    private List<FamilyEntity> mFamilies;
    private String mCurrentFamilyId;

    /**
     * Reads both tables at construction, so DaoManager.init must have run first; getDaoSession
     * returns null until then.
     */
    public TSmartFamily() {
        DaoSession session = session();
        mFamilies = new ArrayList<>(session.getFamilyEntityDao().loadAll());
        CurrentFamilyEntity current = session.getCurrentFamilyEntityDao().load(CURRENT_FAMILY_ROW);
        mCurrentFamilyId = current == null ? null : current.getFamilyId();
    }

    @Override
    public HttpTask getFamilyList(final HttpFormatCallback<List<FamilyEntity>> callback) {
        return post("/family/list", new HashMap<>(0), new RelayCallback<List<FamilyEntity>>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyEntity> result) {
                // The cache follows before the caller hears, so getCurrentFamily already sees the new list.
                mFamilies = result == null ? new ArrayList<>() : new ArrayList<>(result);
                FamilyEntityDao dao = session().getFamilyEntityDao();
                // Clearing first drops families that the new list no longer holds.
                dao.deleteAll();
                dao.insertOrReplaceInTx(mFamilies);
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public FamilyEntity getCurrentFamily() {
        // Picks the chosen family, else the first family whose flag is not FLAG_INVITED. Example:
        // for the list [A invited, B, C], id A returns B, id C returns C, and an unknown or null
        // id returns B; an empty list, or one holding only invited families, returns null.
        FamilyEntity first = null;
        for (FamilyEntity family : mFamilies) {
            if (family.getFlag() == FLAG_INVITED) {
                continue;
            }
            if (family.getId() != null && family.getId().equals(mCurrentFamilyId)) {
                return family;
            }
            if (first == null) {
                first = family;
            }
        }
        return first;
    }

    @Override
    public void setCurrentFamily(String familyId) {
        // The id is not checked against the list; an unknown id makes getCurrentFamily fall back
        // to the first family.
        mCurrentFamilyId = familyId;
        CurrentFamilyEntity current = new CurrentFamilyEntity();
        current.setId(CURRENT_FAMILY_ROW);
        current.setFamilyId(familyId);
        session().getCurrentFamilyEntityDao().insertOrReplace(current);
    }

    @Override
    public HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback) {
        return post("/family/room/list", familyParams(familyId), callback);
    }

    @Override
    public HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("inviteId", inviteId);
        param.put("status", status);
        return post("/family/invite/accept", param, callback);
    }

    @Override
    public HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback) {
        return post("/family/member/list", familyParams(familyId), callback);
    }

    @Override
    public HttpTask editFamilyName(final String familyName, final String familyId, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> param = familyParams(familyId);
        param.put("familyName", familyName);
        return post("/family/name/modify", param, new RelayCallback<JsonObject>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                // findFamily returns the cached object itself, so renaming it updates the memory
                // list before the row is rewritten.
                FamilyEntity family = findFamily(familyId);
                // A family missing from the cache is renamed on the server only.
                if (family != null) {
                    family.setFamilyName(familyName);
                    session().getFamilyEntityDao().insertOrReplace(family);
                }
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public HttpTask leaveFamily(final String familyId, final HttpFormatCallback<JsonObject> callback) {
        return post("/family/leave", familyParams(familyId), new RelayCallback<JsonObject>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                FamilyEntity family = findFamily(familyId);
                if (family != null) {
                    // Dropping it from memory and from the table lets getCurrentFamily move to
                    // another family at once.
                    mFamilies.remove(family);
                    session().getFamilyEntityDao().deleteByKey(familyId);
                }
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public void release() {
        // Clears the memory copy and both tables, so a later construction also starts with no
        // families and no choice.
        mFamilies = new ArrayList<>();
        mCurrentFamilyId = null;
        session().getFamilyEntityDao().deleteAll();
        session().getCurrentFamilyEntityDao().deleteAll();
    }

    private FamilyEntity findFamily(String familyId) {
        for (FamilyEntity family : mFamilies) {
            if (family.getId() != null && family.getId().equals(familyId)) {
                return family;
            }
        }
        return null;
    }

    /**
     * Every family call goes to the device URL plus its path.
     */
    private HttpTask post(String path, Map<String, Object> params, HttpCallback callback) {
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + path, params, callback);
    }

    private static Map<String, Object> familyParams(String familyId) {
        Map<String, Object> param = new HashMap<>(0);
        param.put(HttpBaseParam.PARAM_FAMILY_ID, familyId);
        return param;
    }

    private static DaoSession session() {
        return DaoManager.getInstance().getDaoSession();
    }
}
