// Stand-in for the ShareSDK service: receives the result of a platform's authorise or share call.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> map);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
