package com.velrivik.tsmart.app;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * The host's part of the start under Robolectric (picked up by its Test* naming rule): there is no dex for
 * ARouter to scan, so the generated route classes are registered as the register plugin does, before
 * TSmartApplication runs ARouter.init.
 */
public class TestTSmartApplication extends TSmartApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, which runs ARouter.init over whatever has been
        // registered by then.
        registerArouterRoutes();
        super.onCreate();
    }

    private static void registerArouterRoutes() {
        try {
            String pkg = "com.alibaba.android.arouter.routes";
            // Resolves to a directory on the test classpath. Turning the URL into a File only
            // works for a file: URL, not for a jar entry.
            URL dir = TestTSmartApplication.class.getClassLoader().getResource(pkg.replace('.', '/'));
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String f : new File(dir.toURI()).list()) {
                // Only Root, Providers and Interceptors classes are registered. substring drops
                // ".class", which is 6 characters.
                if (f.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$.*\\.class")) {
                    register.invoke(null, pkg + "." + f.substring(0, f.length() - 6));
                }
            }
        } catch (Exception e) {
            // Any failure stops the application start, so the test fails here rather than on a
            // missing route.
            throw new RuntimeException(e);
        }
    }
}
