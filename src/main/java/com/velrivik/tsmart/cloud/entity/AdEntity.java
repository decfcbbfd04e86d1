package com.velrivik.tsmart.cloud.entity;

/**
 * Advertisement of the welcome screen; the last list fetched is kept in its table.
 */
public class AdEntity {
    /**
     * Primary key of AD_ENTITY. A null id leaves the NOT NULL column unbound, so the insert fails.
     */
    private String id;
    private String imageUrl;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
