// Stand-in for the JPush push SDK (not served): init, resumePush, setAlias.
// Plain stand-in; records the context, that push was resumed, and the alias, and answers
// setAlias with code 0, the alias and no tags on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class JPushInterface {

    public static Context context;
    public static boolean resumed;
    public static String alias;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void resumePush(Context ctx) {
        resumed = true;
    }

    public static void setAlias(Context ctx, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, newAlias, new HashSet<String>());
                }
            }
        });
    }
}
