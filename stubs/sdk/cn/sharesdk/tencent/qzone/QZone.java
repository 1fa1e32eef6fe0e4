// Stand-in for the ShareSDK QZone platform (not served): only its NAME. Plain stand-in.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
