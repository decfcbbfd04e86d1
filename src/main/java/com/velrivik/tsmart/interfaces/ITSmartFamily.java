package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

import java.util.List;

/**
 * The user's families (kept in the FamilyEntity table) and the current one.
 */
public interface ITSmartFamily {
    HttpTask getFamilyList(HttpFormatCallback<List<FamilyEntity>> callback);

    /**
     * @return the chosen family if it is still listed and not an invitation (flag 2), else the first
     * family that is not an invitation, else null
     */
    FamilyEntity getCurrentFamily();

    /**
     * getCurrentFamily checks this id again, so an id no longer listed, or still an invitation,
     * falls back to another family.
     */
    void setCurrentFamily(String familyId);

    HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback);

    /**
     * @param status 1 accept, 2 refuse
     */
    HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback);

    HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback);

    /**
     * The name comes before the id here, unlike the other family calls.
     */
    HttpTask editFamilyName(String familyName, String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * Fails with status 200144 when the user cannot leave.
     */
    HttpTask leaveFamily(String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * Forgets the families and the current family (sign-out).
     */
    void release();
}
