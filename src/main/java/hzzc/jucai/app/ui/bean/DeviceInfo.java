/*
 * Wraps an Android Context so the device's Settings.Secure.ANDROID_ID value can be read on demand;
 * create is a static shortcut for the constructor.
 */
package hzzc.jucai.app.ui.bean;

import android.content.Context;
import android.provider.Settings;

/**
 * 手机信息
 */

@Deprecated
public class DeviceInfo extends BaseBean{

    /** 手机标记 */
    final  public static String DEVICE_TYPE = "2";
    /**
     * Held for the object's lifetime and needed by getDeviceId; a null context makes that call
     * throw a NullPointerException.
     */
    Context context;

    public DeviceInfo(final Context context) {
        this.context = context;
    }

    public static DeviceInfo create(Context context){
        return new DeviceInfo(context);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);


    }


}
