// Stand-in for the ShareSDK sign-in/share SDK (not served): the result listener of a
// platform action (sign-in, share). Plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
