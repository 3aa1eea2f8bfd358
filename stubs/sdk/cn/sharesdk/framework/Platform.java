// Stand-in for ShareSDK's Platform: one sign-in platform. showUser completes only when a test
// has given the platform an account (ShareSDK.setAccount); otherwise the user "cancels".
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * Checks for a test account; ShareSDK checks that the platform's client app is installed.
     */
    public boolean isClientValid() {
        return ShareSDK.ACCOUNTS.containsKey(name);
    }

    /**
     * Ignores its argument; in ShareSDK, true disables client-app sign-in.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in if needed and reads the user's data; the listener hears the outcome. */
    public void showUser(String account) {
        HashMap<String, String> signedIn = ShareSDK.ACCOUNTS.get(name);
        if (signedIn == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        db.data.putAll(signedIn);
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(signedIn));
    }

    /** Forgets this app's authorization; the account stays signed in on the platform. */
    public void removeAccount() {
        db.data.clear();
    }
}
