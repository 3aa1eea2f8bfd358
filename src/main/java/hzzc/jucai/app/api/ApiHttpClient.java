/*
 * Adds a fixed set of client headers to an Apache HTTP request. setHttpClient first adds two
 * constant headers. It then adds locale, device and app headers, and finally the stored userId and
 * token read from the USER_INFO preferences. A null request makes the call do nothing.
 */
package hzzc.jucai.app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import hzzc.jucai.app.utils.DeviceInfo;

import java.util.Locale;

import org.apache.http.client.methods.HttpRequestBase;

public class ApiHttpClient {

	public static final String DELETE = "DELETE";
	public static final String GET = "GET";
	public static final String PUT = "PUT";
	public static final String POST = "POST";

	public static void setHttpClient(HttpRequestBase httpRequestBase,
			Context context) {
		// 设置请求头信息
		if (httpRequestBase != null) {
			httpRequestBase.addHeader("osType", "2");
			httpRequestBase.addHeader("Connection", "Keep-Alive");
			// From here on, any exception is only logged; headers added before the failing step
			// stay on the request and the later ones are skipped.
			try {
				// 设置请求头信息
				httpRequestBase.addHeader("Accept-Language", Locale
						.getDefault().toString());
				httpRequestBase.addHeader("sdkVersion",
						String.valueOf(Build.VERSION.SDK_INT));
				httpRequestBase.addHeader("osVersion", Build.VERSION.RELEASE);
				httpRequestBase
						.addHeader("systemVersion", Build.VERSION.RELEASE);
				httpRequestBase.addHeader("model", Build.MODEL);
				httpRequestBase.addHeader("app_BundleVersion", "3.0.5");
				httpRequestBase.addHeader("app_BundleName", "hzzc.jucai.app");
				httpRequestBase.addHeader("android_id", DeviceInfo
						.create(context).getDeviceId());

				// A missing USER_ID or TOKEN falls back to an empty string, so the userId and
				// token headers are still sent, with empty values, when nothing is stored.
				SharedPreferences sp_userInfo = context.getSharedPreferences(
						"USER_INFO", Context.MODE_PRIVATE);
				final String userId = sp_userInfo.getString(
						"USER_ID", "");
				final String token = sp_userInfo.getString("TOKEN",
						"");

				httpRequestBase.addHeader("userId", userId);
				httpRequestBase.addHeader("token", token);
			} catch (Exception e) {
				Log.e("setHttpClient:", e.getLocalizedMessage());
			}
		}

	}

}
