/*
 * Callback pair for HttpKit requests: success receives the parsed response, and fail receives the
 * error.
 */
package hzzc.jucai.app.utils.http;

import hzzc.jucai.app.utils.PathMap;

public interface HttpResp {

    public void success(PathMap data);

    public void fail(HttpError error);
}
