package hzzc.jucai.app.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 网络请求: every call goes through one shared AsyncHttpClient. Map values are sent as their
 * String.valueOf text; a null map sends no parameters and a null value is left out.
 */
public class AndroidAsyncHttpHelper {

    private static AndroidAsyncHttpHelper instance;

    private final AsyncHttpClient client = new AsyncHttpClient();

    private AndroidAsyncHttpHelper() {
    }

    public static synchronized AndroidAsyncHttpHelper getInstance() {
        if (instance == null) {
            instance = new AndroidAsyncHttpHelper();
        }
        return instance;
    }

    public void get(Context context, String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
        client.get(context, url, toParams(params), handler);
    }

    public void post(Context context, String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
        client.post(context, url, toParams(params), handler);
    }

    private static RequestParams toParams(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return requestParams;
    }
}
