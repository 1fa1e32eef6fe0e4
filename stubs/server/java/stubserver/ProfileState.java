// Part of the backend stand-in (see StubServer): the profile area's state (ProfileApi), made anew
// with each Store.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileState {
    /** Alipay accounts by uid: {id, account, name, is_default}. */
    public final Map<String, List<JSONObject>> alipay = new HashMap<>();
    public int nextAlipayId = 1;
    /** Upload tokens issued: token -> {key, uid}. */
    public final Map<String, JSONObject> uploadTokens = new HashMap<>();
    /** Uploaded files by key. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Feedback kept by uid. */
    public final Map<String, List<String>> suggestions = new HashMap<>();
}
