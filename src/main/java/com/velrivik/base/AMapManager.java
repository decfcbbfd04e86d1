package com.velrivik.base;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding through the platform Geocoder; results are delivered on the main thread.
 */
public class AMapManager {
    private static final AMapManager INSTANCE = new AMapManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AMapManager getInstance() {
        return INSTANCE;
    }

    /**
     * onSuccess gets the first address found, or null when there is none.
     */
    public void getAddress(Locale locale, double longitude, double latitude, AMapHttpCallback<Address> callback) {
        // Geocoder.getFromLocation blocks on I/O, so each call starts its own thread. Both success
        // and failure are posted back to the main looper.
        new Thread(() -> {
            try {
                // Latitude goes first here, although this method takes longitude first. A
                // maxResults of 1 asks for a single address.
                List<Address> list = new Geocoder(BaseApplication.getBaseApp(), locale)
                        .getFromLocation(latitude, longitude, 1);
                Address address = list == null || list.isEmpty() ? null : list.get(0);
                mMainHandler.post(() -> callback.onSuccess(address));
            } catch (IOException | IllegalArgumentException e) {
                mMainHandler.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
