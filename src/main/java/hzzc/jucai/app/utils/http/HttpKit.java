/*
 * Sends asynchronous GET and POST requests through the shared AndroidAsyncHttpHelper and reports
 * each outcome to an HttpResp. A successful body is parsed by Jackson, turned back into JSON text,
 * converted by Json.fromJson and wrapped in a PathMap for success(). A parse error or any
 * transport failure goes to fail() with the error for code 201. The progress variants delegate
 * directly to the plain calls.
 */
package hzzc.jucai.app.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.json.Json;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class HttpKit {



    /**
     * Written by each start call and read by the callbacks when the response arrives. A newer call
     * on the same instance therefore changes which handler an older pending request reports to.
     */
    private HttpResp respAct;

    public static HttpKit create() {
        return new HttpKit();
    }

    /**
     * 判断网络是否可用
     *
     * @param context Application context
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // No active network counts as not connected.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }

        return false;
    }

    public void startHttpPost(final Context context, String url, final Map<String, Object> args, final HttpResp resp) {
        //判断网络是否可用
        if (!isConnectInternet(context)) {
            CustomToast.showToast(context, "网络异常,请检查后重试 !", Toast.LENGTH_SHORT);
        }
        respAct = resp;
        AndroidAsyncHttpHelper.getInstance().post(context, url, args, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    // The tree is re-serialized to a string because Json.fromJson is called with
                    // JSON text; PathMap then wraps the result.
                    PathMap pathMap = new PathMap(Json.fromJson(jsonNode.toString()));
                    respAct.success(pathMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    respAct.fail(HttpError.error(201));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status and body are not passed on, so every failure here maps to the
                // same 201 error.
                respAct.fail(HttpError.error(201));
            }
        });

    }

    /**
     * Unlike the POST call, this sends without a connectivity check or toast.
     */
    public void startHttpGet(final Context context, String url, final Map<String, Object> map, final HttpResp resp) {
        respAct = resp;
        AndroidAsyncHttpHelper.getInstance().get(context, url, map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    PathMap pathMap = new PathMap(Json.fromJson(jsonNode.toString()));
                    respAct.success(pathMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    respAct.fail(HttpError.error(201));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                respAct.fail(HttpError.error(201));
            }

        });
    }

    public void startHttpGetWithProgress(final Context context, String url, final Map<String, Object> map, final HttpResp resp) {
        startHttpGet(context, url, map, resp);
    }

    public void startHttpPostWithProgress(final Context context, String url, final Map<String, Object> args, final HttpResp resp) {
        startHttpPost(context, url, args, resp);
    }

}
