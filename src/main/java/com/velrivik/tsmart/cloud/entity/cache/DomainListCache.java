/*
 * Two-field entity stored by DomainListCacheDao: id is the row key and domainList holds the cached
 * JSON as raw text, which is not parsed here.
 */
package com.velrivik.tsmart.cloud.entity.cache;

/**
 * Cached list of cloud domains (JSON text).
 */
public class DomainListCache {
    /**
     * Null until DomainListCacheDao's insert writes back the rowid SQLite assigned.
     */
    private Long id;
    private String domainList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDomainList() {
        return domainList;
    }

    public void setDomainList(String domainList) {
        this.domainList = domainList;
    }
}
