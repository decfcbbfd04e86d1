/*
 * Plain holder for one family of the user, which FamilyEntityDao stores in FAMILY_ENTITY with the
 * string id as primary key; it is also Serializable for Java serialization.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A family of the user. flag: 0 default family (cannot be left), 1 joined, 2 pending invitation;
 * userType (the user's role): 0 admin, 1 member, 2 waiting to join, 3 owner.
 */
public class FamilyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key; it must be set before insert because the ID column is NOT NULL and no row id is
     * assigned to it.
     */
    private String id;
    private String familyName;
    /**
     * Primitive, so an entity never given a flag holds 0, which the class comment reads as the
     * default family.
     */
    private int flag;
    private int userType;
    private String sender;
    private String inviteId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
