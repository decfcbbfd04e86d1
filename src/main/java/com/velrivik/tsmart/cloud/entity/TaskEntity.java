package com.velrivik.tsmart.cloud.entity;

/**
 * Timed task of a device; no screen of this program reads its fields.
 */
public class TaskEntity {
}
