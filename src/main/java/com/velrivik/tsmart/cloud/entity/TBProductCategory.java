/*
 * Plain holder for one product category, which TBProductCategoryDao stores in TBPRODUCT_CATEGORY;
 * id is a text primary key that must be set before insert.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Product category offered when adding a device.
 */
public class TBProductCategory {
    private String id;
    private String typeName;
    /**
     * Image location kept as text; nothing here loads it.
     */
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
