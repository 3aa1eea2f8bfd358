// Stand-in for ShareSDK's QQ sign-in platform; only its name is used (ShareSDK.getPlatform).
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
