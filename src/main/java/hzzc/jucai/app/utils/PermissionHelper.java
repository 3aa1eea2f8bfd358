/*
 * Checks and requests one runtime permission at a time on behalf of the activity given to the
 * constructor.
 */
package hzzc.jucai.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 动态权限: the answer to a request arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity mActivity;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /** 是否已授权 */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 申请权限 */
    public void permissionsCheck(String permission, int requestCode) {
        // Always sends the request, even when the permission is already granted; call
        // checkPermission first to skip it. requestCode comes back with the result so that
        // requests can be told apart.
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
    }
}
