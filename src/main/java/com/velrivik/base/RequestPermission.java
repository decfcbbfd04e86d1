package com.velrivik.base;

/**
 * Implemented by activities that can ask for runtime permissions on behalf of their fragments.
 */
public interface RequestPermission {
    /**
     * The activity, not the fragment, carries out the permission request.
     */
    void onRequestCameraPermission();
}
