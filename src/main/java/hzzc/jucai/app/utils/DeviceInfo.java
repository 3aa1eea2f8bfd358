/*
 * Wraps a Context to read the device's Settings.Secure ANDROID_ID, and exposes a fixed device type
 * string.
 */
package hzzc.jucai.app.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    public static final String DEVICE_TYPE = "2";
    /**
     * getDeviceId needs this context to reach the content resolver.
     */
    Context context;
    
    public DeviceInfo(Context context) {
        this.context = context;
    }
    
    public static DeviceInfo create(Context context) {
        return new DeviceInfo(context);
    }
    
    public String getDeviceId() {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
