// Stand-in for the ShareSDK WechatMoments platform (not served): only its NAME. Plain stand-in.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
