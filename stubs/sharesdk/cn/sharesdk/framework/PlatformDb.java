// Stand-in for the ShareSDK service: the signed-in user a platform holds after authorisation.
package cn.sharesdk.framework;

/**
 * Only showUser fills these fields and only removeAccount clears them.
 */
public class PlatformDb {
    private final String platformName;
    String token;
    String userGender;
    String userIcon;
    String userId;
    String userName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void clear() {
        token = userGender = userIcon = userId = userName = null;
    }

    public String getToken() {
        return token;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
