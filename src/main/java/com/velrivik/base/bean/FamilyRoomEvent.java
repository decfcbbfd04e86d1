package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

/**
 * Sticky event carrying the room to preselect when adding a device.
 */
public class FamilyRoomEvent {
    /**
     * A new event holds null until setFamilyRoomEntity is called.
     */
    private FamilyRoomEntity familyRoomEntity;

    public FamilyRoomEntity getFamilyRoomEntity() {
        return familyRoomEntity;
    }

    public void setFamilyRoomEntity(FamilyRoomEntity familyRoomEntity) {
        this.familyRoomEntity = familyRoomEntity;
    }
}
