/*
 * Shows a Toast at once, from either a text or a string resource id; duration takes
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package hzzc.jucai.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class CustomToast {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
