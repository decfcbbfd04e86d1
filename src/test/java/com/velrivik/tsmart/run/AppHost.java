package com.velrivik.tsmart.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velrivik.lib.authorize.AuthorizePlatformFactory;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.vm.BindThirdAccountVM;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part under Robolectric, shared by the start command and the tests. */
public final class AppHost {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Static, so it outlives a test. startCloud tears these down so one test's activities do not
     * keep running into the next.
     */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /** The cloud stand-in, started and reset to its seed; the activities of an earlier run are destroyed first. */
    public static void startCloud() {
        for (ActivityController<? extends Activity> controller : STARTED) {
            try {
                // Throws when the app has already finished or destroyed the activity; that is
                // ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        STARTED.clear();
        // Resets state and the request log to the seed, so requests().get(0) is the current test's
        // first request.
        CloudStub.reset();
    }

    /** Runs the main looper (and its clock) until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall time. Each round also advances the looper clock by 50 ms, so
        // simulated time can run well ahead.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idles before checking, so a condition that already holds still lets queued
            // main-thread work run once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep lets the HTTP threads progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and reports the condition as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the HTTP threads and the main looper settle for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        // Always runs the full 600 ms, since the condition only holds once that time has passed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void installClient(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Signs in as a user does here: QQ authorisation, then the third-party bind-and-login with the SMS code. */
    public static void signIn() {
        installClient(QQ_PACKAGE);
        IUserInfo[] third = new IUserInfo[1];
        AuthorizePlatformFactory.getQQPlatform().doAuthorize(null, new IAuthorizeLoginCallback() {
            @Override
            public void onComplete(IUserInfo userInfo) {
                third[0] = userInfo;
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
        if (!waitFor(() -> third[0] != null)) {
            throw new IllegalStateException("QQ authorisation did not complete");
        }
        BindThirdAccountVM vm = new BindThirdAccountVM();
        vm.thirdPartyBindAndLoginCover(CloudStub.ACCOUNT, CloudStub.SMS_CODE, third[0]);
        if (!waitFor(() -> TSmartApi.TSmartUser().loginUser() != null)) {
            throw new IllegalStateException("sign-in failed");
        }
    }

    /** Launches the launcher activity and starts each activity the app asks for, returning the last one. */
    public static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity current = start(launcher);
        Activity next;
        // 10 s for the first ask and 2 s for each later one. Returning therefore takes at least 2
        // s after the last start.
        long wait = 10000;
        while ((next = startNext(wait)) != null) {
            current = next;
            wait = 2000;
        }
        return current;
    }

    /** Starts the next activity the app asked for, waiting up to 10 s for the ask; null when none came. */
    public static Activity startNext() {
        return startNext(10000);
    }

    private static Activity startNext(long millis) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent; the array lets the lambda hand it out.
        if (!waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis)) {
            return null;
        }
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work here: the class comes from the component name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            STARTED.add(controller);
            Activity activity = controller.get();
            // The result is ignored, so an activity that finishes itself at once is still
            // returned, after the full 10 s.
            waitFor(() -> false == activity.isFinishing() && activity.getWindow().getDecorView().isShown());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the activity out at 1080x1920 and saves what it draws as a PNG. */
    public static File savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 whatever the emulated display is, so every image has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
