// Stand-in for the ShareSDK QQ platform (not served): only its NAME. Plain stand-in.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
