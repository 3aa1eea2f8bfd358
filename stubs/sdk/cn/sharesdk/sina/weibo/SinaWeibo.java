// Stand-in for ShareSDK's Weibo sign-in platform; only its name is used (ShareSDK.getPlatform).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
