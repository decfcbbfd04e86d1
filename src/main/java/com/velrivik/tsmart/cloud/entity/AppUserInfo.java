/*
 * Holds a user's address text and the province, city and prefecture ids that
 * TSmartUser.modifyUserAddress sets and stores with the signed-in user.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Profile part of TBUser: full address text and its region ids (0 = unset).
 */
public class AppUserInfo {
    private String address;
    /**
     * Region ids are 0 when unset, as regionId gives for an empty string.
     */
    private int province;
    private int city;
    private int prefecture;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getPrefecture() {
        return prefecture;
    }

    public void setPrefecture(int prefecture) {
        this.prefecture = prefecture;
    }
}
