// Stand-in for ShareSDK's WeChat sign-in platform; only its name is used (ShareSDK.getPlatform).
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
