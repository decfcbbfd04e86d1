/*
 * Plain holder for one room, Serializable for Java serialization, that links a room id and name to
 * the family owning it through familyId.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A room of a family.
 */
public class FamilyRoomEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String roomName;
    /**
     * Text id of the owning family, of the same type as FamilyEntity's id.
     */
    private String familyId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
