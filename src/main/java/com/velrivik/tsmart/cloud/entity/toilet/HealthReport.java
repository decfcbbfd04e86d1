/*
 * Two-field entity stored by HealthReportDao: id is the row key and content is the report JSON
 * kept as unparsed text.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

/**
 * A smart toilet health report (JSON text).
 */
public class HealthReport {
    private Long id;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
