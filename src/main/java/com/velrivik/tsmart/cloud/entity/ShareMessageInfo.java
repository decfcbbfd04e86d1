package com.velrivik.tsmart.cloud.entity;

/**
 * Device sharing message; no screen of this program reads its fields.
 */
public class ShareMessageInfo {
}
