package com.velrivik.tsmart.cloud.entity;

/**
 * Data point defined by a product; no screen of this program reads its fields.
 */
public class DataPointEntity {
}
