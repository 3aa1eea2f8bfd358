/*
 * Singleton front for one loopj AsyncHttpClient: get and post turn a plain Map into RequestParams
 * and pass the caller's response handler on, and the overridden newAsyncHttpRequest gives every
 * request a fresh HttpContext.
 */
package hzzc.jucai.app.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.Map;

/**
 * 网络请求: every call goes through one shared AsyncHttpClient. Map values are sent as their
 * String.valueOf text; a null map sends no parameters and a null value is left out.
 */
public class AndroidAsyncHttpHelper {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AndroidAsyncHttpHelper instance;

    /**
     * Each request runs with its own HttpContext. The client's shared one, used by requests at
     * once, lets one request read the connection that another has already released, and fail.
     */
    private final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Every argument passes through unchanged except the context, which is swapped for a
            // new BasicHttpContext per request.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
        }
    };

    private AndroidAsyncHttpHelper() {
    }

    /**
     * synchronized so two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized AndroidAsyncHttpHelper getInstance() {
        if (instance == null) {
            instance = new AndroidAsyncHttpHelper();
        }
        return instance;
    }

    public void get(Context context, String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
        // The Context goes to the client too, which loopj uses to group requests so they can be
        // cancelled by context.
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
                // String.valueOf gives the plain text form, so the Integer 10 goes as "10" and
                // Boolean true as "true".
                requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // An empty map gives an empty RequestParams rather than null.
        return requestParams;
    }
}
