// Stand-in for the ShareSDK service: a sign-in/share platform. Its client counts as installed when
// the client's app package is installed (PackageManager); authorisation (showUser) and sharing
// complete only after the privacy grant with the client installed, and sharing only for an existing
// file. State is kept in memory for the process.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * Results reach only the listener, through onComplete or onError and never onCancel; showUser
 * fills the db and marks the account valid, which removeAccount undoes.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authValid;
    private boolean ssoDisabled;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
        this.db = new PlatformDb(name);
    }

    public static class ShareParams {
        private String imagePath;
        private String filePath;
        private String title;
        private int shareType;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only recorded: unlike ShareSDK, disabling SSO does not switch to web
     * authorisation here, so the client is still required.
     */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.clear();
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Authorises through the client and fills the db with this app install's user on the platform. */
    public void showUser(String account) {
        Throwable error = checkUsable();
        if (error != null) {
            fail(ACTION_USER_INFOR, error);
            return;
        }
        String key = name + ":" + MobSDK.getContext().getPackageName();
        // Unlike ShareSDK, nothing comes from the platform: the id and token are name-based UUIDs
        // of the platform name and app package, so they are the same on every run.
        db.userId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        db.token = UUID.nameUUIDFromBytes(("token:" + key).getBytes(StandardCharsets.UTF_8)).toString();
        db.userName = name + " user";
        db.userGender = "m";
        db.userIcon = "";
        authValid = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", db.userId);
        map.put("nickname", db.userName);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, map);
        }
    }

    public void share(ShareParams params) {
        Throwable error = checkUsable();
        String path = params.imagePath != null ? params.imagePath : params.filePath;
        if (error == null && (path == null || !new File(path).exists())) {
            error = new FileNotFoundException("shared file not found: " + path);
        }
        if (error != null) {
            fail(ACTION_SHARE, error);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        map.put("title", params.title);
        map.put("shareType", params.shareType);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, map);
        }
    }

    private Throwable checkUsable() {
        if (!MobSDK.isPolicyGranted()) {
            return new IllegalStateException("privacy policy not granted");
        }
        if (!isClientValid()) {
            return new IllegalStateException(name + " client not installed");
        }
        return null;
    }

    private void fail(int action, Throwable error) {
        if (listener != null) {
            listener.onError(this, action, error);
        }
    }
}
