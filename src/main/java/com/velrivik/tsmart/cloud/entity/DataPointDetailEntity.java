package com.velrivik.tsmart.cloud.entity;

/**
 * Data point values of a device; no screen of this program reads its fields.
 */
public class DataPointDetailEntity {
}
