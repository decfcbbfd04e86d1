/*
 * Holds one protocol document: a numeric type, a title and a body text.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Protocol text; type 1 user agreement, 2 privacy policy.
 */
public class ProtocolDetailEntity {
    /**
     * Primitive, so an unset type reads as 0, which matches neither 1 nor 2 listed above.
     */
    private int type;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
