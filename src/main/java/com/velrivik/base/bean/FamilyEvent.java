package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyEntity;

/**
 * Sticky event carrying the family currently selected on the device page.
 */
public class FamilyEvent {
    /**
     * A new event holds null until setFamilyEntity is called.
     */
    private FamilyEntity familyEntity;

    public FamilyEntity getFamilyEntity() {
        return familyEntity;
    }

    public void setFamilyEntity(FamilyEntity familyEntity) {
        this.familyEntity = familyEntity;
    }
}
