package com.velrivik.tsmart.cloud.entity;

/**
 * User a device is shared with; no screen of this program reads its fields.
 */
public class ShareUser {
}
