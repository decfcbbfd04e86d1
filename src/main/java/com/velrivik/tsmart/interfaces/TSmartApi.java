package com.velrivik.tsmart.interfaces;

import android.app.Application;

import com.velrivik.tsmart.TSmartThirdManager;
import com.velrivik.tsmart.cloud.TSmartDevice;
import com.velrivik.tsmart.cloud.TSmartFamily;
import com.velrivik.tsmart.cloud.TSmartUser;
import com.velrivik.tsmart.cloud.db.DaoManager;

/**
 * Entry to the cloud API; every getter returns null until init has run.
 */
public class TSmartApi {
    private static ITSmartUser sUser;
    private static ITSmartDevice sDevice;
    private static ITSmartFamily sFamily;
    private static ITSmartThirdManager sThird;

    private TSmartApi() {
    }

    /**
     * Reads the environment, opens the database and creates the API objects (anew on every call).
     */
    public static void init(Application application) {
        // The environment and database are set up before the API objects are created.
        TSmartEnvironment.init(application);
        DaoManager.getInstance().init(application);
        // Each call replaces the user, device and family objects, so references taken after an
        // earlier init no longer match the getters; sThird comes from a shared getInstance.
        sDevice = new TSmartDevice();
        sUser = new TSmartUser();
        sFamily = new TSmartFamily();
        sThird = TSmartThirdManager.getInstance();
    }

    public static ITSmartUser TSmartUser() {
        return sUser;
    }

    public static ITSmartDevice TSmartDevice() {
        return sDevice;
    }

    public static ITSmartFamily TSmartFamily() {
        return sFamily;
    }

    public static ITSmartThirdManager TSmartThird() {
        return sThird;
    }
}
