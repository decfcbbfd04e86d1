/*
 * Holds one row of CURRENT_FAMILY_ENTITY through CurrentFamilyEntityDao: a numeric row key and a
 * family id kept as text.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * The single row (id 1) remembering the chosen family.
 */
public class CurrentFamilyEntity {
    private Long id;
    private String familyId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
