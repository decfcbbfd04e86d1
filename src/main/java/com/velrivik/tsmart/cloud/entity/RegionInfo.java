/*
 * Pairs a numeric region id with its name; the id is the same int type that TBUser returns from
 * getProvince, getCity and getPrefecture.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Administrative region.
 */
public class RegionInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
