package com.velrivik.tsmart.cloud.entity;

/**
 * Cloud message of the user; no screen of this program reads its fields.
 */
public class MessageInfo {
}
