// Stand-in for the JPush push SDK (not served): the answer to setAlias. Plain stand-in.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
