package com.velrivik.setupnet.entity;

/**
 * A product type the app can set up, as held in NetAddDeviceVM's supportedProducts by product id.
 */
public class SupportedType {
}
