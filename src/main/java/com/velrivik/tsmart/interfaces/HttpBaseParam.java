/*
 * Interface constants, implicitly public static final: one HTTP header name plus the JSON keys of
 * request bodies, kept in one place so every call spells them alike.
 */
package com.velrivik.tsmart.interfaces;

/**
 * Header name and request JSON keys shared by the cloud calls.
 */
public interface HttpBaseParam {
    String PARAM_AUTHORIZATION = "Authorization";
    String PARAM_COMPANY_ID = "companyId";
    String PARAM_DEVICE_ID = "deviceId";
    String PARAM_DEVICE_NAME = "deviceName";
    String PARAM_DEVICE_UID = "deviceUid";
    String PARAM_FAMILY_ID = "familyId";
    String PARAM_PAGE_NUMBER = "pageNo";
    String PARAM_PAGE_SIZE = "pageSize";
    String PARAM_PRODUCT_ID = "productId";
    String PARAM_USER_ID = "userId";
    String PARAM_USER_NAME = "userName";
}
