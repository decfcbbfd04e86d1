/*
 * Plain holder for one member of a family, with identity, display and contact fields; DaoMaster
 * registers no DAO for it, so it is not part of the local schema.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * A member of a family; userType 0 admin, 1 member, 2 waiting to join, 3 owner.
 */
public class FamilyMemberEntity {
    private String userId;
    /**
     * Location of the member's avatar image, held as text and not loaded here.
     */
    private String headImgUrl;
    /**
     * Name the member carries within this family, separate from userName.
     */
    private String nickNameInFamily;
    private String userName;
    private String phone;
    private String email;
    /**
     * Primitive int, so an unset value reads as 0, which the class comment lists as admin; members
     * built by hand must have it set.
     */
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickNameInFamily() {
        return nickNameInFamily;
    }

    public void setNickNameInFamily(String nickNameInFamily) {
        this.nickNameInFamily = nickNameInFamily;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
