// Stand-in for ShareSDK's PlatformDb: the authorized user's data on a Platform (empty until
// showUser completes).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    final HashMap<String, String> data = new HashMap<String, String>();

    public String get(String key) {
        return data.get(key);
    }

    public String getUserId() {
        return data.get("userId");
    }

    public String getToken() {
        return data.get("token");
    }

    public String getUserIcon() {
        return data.get("icon");
    }
}
