/*
 * Wraps ARouter navigation behind a singleton: the path constants name the target screens, and
 * each start method packs its arguments into a Bundle under fixed keys before handing it to
 * startActivity. init must run once with the Application before any navigation, and in debug mode
 * it turns on ARouter's debug and log output first. startActivity and startActivityForResult
 * navigate with a callback that, when finishSelf is true, finishes the calling activity once the
 * target has been reached; found, lost and interrupted routes are ignored. getFragmentByUrl
 * resolves a path to a Fragment instead of opening a screen.
 */
package com.velrivik.lib.rn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;

/**
 * 路由跳转体系
 */
public class RouterRuler {

    /**
     * 跳转更多
     */
    public static final String ROUTER_PATH_MORE_ACTIVITY = "/device_list/ActivityMore";

    /**
     * 跳转定时列表
     */
    public static final String ROUTER_PATH_TIMING_LIST_ACTIVITY = "/device_list/TimingListActivity";
    /**
     * 跳转消息列表
     */
    public static final String ROUTER_PATH_MESSAGE_LIST_ACTIVITY = "/message_center/MessageListActivity";
    /**
     * 跳转623温控器页
     */
    public static final String ROUTER_PATH_THERMOSTAT623_ACTIVITY = "/thermostat/ActivityThermostatHRT623";

    /**
     * 跳转RN规定页面
     */
    public static final String ROUTER_PATH_DEVICE_DETAIL_ACTIVITY = "/rn/RNPageActivity";

    /**
     * 跳转智慧馬桶模块
     */
    public static final String ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY = "/toilet/ActivityForPersonalInfo";
    /**
     * Each path must equal the route string registered for the target screen, or navigation ends
     * in onLost and nothing opens.
     */
    public static final String ROUTER_PATH_HEALTH_DATA_ACTIVITY = "/toilet/ActivityForHealthData";
    public static final String ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY = "/toilet/ActivityForMeasureCountDown";

    /**
     * 跳转添加设备、家庭管理、房间管理
     */
    public static final String ROUTER_PATH_ADD_DEVICE_ACTIVITY = "/setupnet/ActivityNetAddDevice";
    public static final String ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY = "/user/ActivityFamilyManagement";
    public static final String ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY = "/user/ActivityRoomManagement";

    /**
     * The debug and log switches are set before ARouter.init so they apply to it; init is an
     * instance method, so it is reached through getInstance.
     */
    public void init(Application application,boolean isDebug) {
        if (isDebug) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(application);
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private RouterRuler() {
    }

    private static RouterRuler sRouterRuler;

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two threads
     * that both saw null from building two instances.
     */
    public static RouterRuler getInstance() {
        if (sRouterRuler == null) {
            synchronized (RouterRuler.class) {
                if (sRouterRuler == null) {
                    sRouterRuler = new RouterRuler();
                }
            }
        }
        return sRouterRuler;
    }

    public Fragment getFragmentByUrl(String path) {
        // Navigating without a context returns the route's target object instead of starting a
        // screen; the cast requires that target to be a Fragment.
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }

    public void startMoreActivity(Context context, String deviceId, Boolean demo) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        // demo is a boxed Boolean unboxed by putBoolean, so passing null throws
        // NullPointerException; startTimingListActivity has the same rule.
        bundle.putBoolean("demo", demo);
        startActivity(context, ROUTER_PATH_MORE_ACTIVITY, bundle, false);
    }

    public void startMessageListActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        // The message type is fixed, so this screen always opens with type 1002 for the given
        // device.
        bundle.putInt("message_type", 1002);
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_MESSAGE_LIST_ACTIVITY, bundle, false);
    }

    public void startTimingListActivity(Context context, String deviceId, String productId, Boolean demo) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("productId", productId);
        bundle.putBoolean("demo", demo);
        startActivity(context, ROUTER_PATH_TIMING_LIST_ACTIVITY, bundle, false);
    }

    public void startThermostat623Activity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_THERMOSTAT623_ACTIVITY, bundle, false);
    }

    public void startToPersonalInfoActivity(Context context, String deviceId,int finishSkipPage) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        // finishSkipPage is passed through unchanged for the target screen to read.
        bundle.putInt("finishSkipPage", finishSkipPage);
        startActivity(context, ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY, bundle, false);
    }

    public void startToHealthDataActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_HEALTH_DATA_ACTIVITY, bundle, false);
    }

    public void startToMeasureCountDownActivity(Context context, String deviceId){
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY, bundle, false);
    }

    public void startAddDeviceActivity(Context context, boolean finishSelf) {
        // No extras are sent; finishSelf lets the caller close itself once the add-device screen
        // has opened.
        startActivity(context, ROUTER_PATH_ADD_DEVICE_ACTIVITY, new Bundle(), finishSelf);
    }

    public void startFamilyManagementActivity(Context context) {
        startActivity(context, ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY, new Bundle(), false);
    }

    public void startRoomManagementActivity(Context context, FamilyEntity family) {
        Bundle bundle = new Bundle();
        // The family object travels under the key family as a Serializable extra.
        bundle.putSerializable("family", family);
        startActivity(context, ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY, bundle, false);
    }

    /**
     * 跳转activity
     */
    public void startActivity(Context context, String path, Bundle bundle, final boolean finishSelf) {
        // Passing a context to navigation makes ARouter start the target activity with the
        // bundle's extras attached.
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(context, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    // A path with no registered route ends here silently, so the caller stays open
                    // even with finishSelf.
                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        // The caller is closed only after arrival and only when the context is an
                        // Activity; an application or service context is left alone.
                        if (finishSelf) {
                            if (context != null && (context instanceof Activity)) {
                                ((Activity) context).finish();
                            }
                        }
                    }

                    // An interceptor that blocks the route lands here with no report, and the
                    // caller is not finished.
                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

    /**
     * 跳转Activity，返回参数
     */
    public void startActivityForResult(Activity activity, int requestCode, String path, Bundle bundle, final boolean finishSelf) {
        // The activity and request code are passed so the target's result returns to this
        // activity's onActivityResult.
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(activity, requestCode, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        if (finishSelf) {
                            // Finishing the activity right after arrival means no result will be
                            // received.
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }

                    // Blocked routes are ignored here as in startActivity, so the caller stays
                    // open and gets no result.
                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

}
