// Stand-in for the ShareSDK sign-in/share SDK (not served): initSDK and getPlatform.
// Plain stand-in; records the context it was initialised with and holds the WeChat identity
// that Platform.showUser hands back (a test may set it with setWechatUser).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    public static Context context;

    // the WeChat user showUser answers with
    public static String unionid = "wx_union_0001";
    public static String nickname = "微信用户";
    public static String headimgurl = "http://127.0.0.1/avatar/wx_union_0001.png";

    public static void initSDK(Context ctx) {
        context = ctx;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void setWechatUser(String unionid, String nickname, String headimgurl) {
        ShareSDK.unionid = unionid;
        ShareSDK.nickname = nickname;
        ShareSDK.headimgurl = headimgurl;
    }

    static HashMap<String, Object> wechatUser() {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("unionid", unionid);
        user.put("nickname", nickname);
        user.put("headimgurl", headimgurl);
        return user;
    }
}
