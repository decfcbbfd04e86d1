package com.velrivik.tsmart.cloud.entity;

/**
 * Scene listed on the home page; no screen of this program reads its fields.
 */
public class SceneEntityForDeviceList {
}
