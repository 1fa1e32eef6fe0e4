// Stand-in for the ShareSDK Wechat platform (not served): only its NAME. Plain stand-in.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
