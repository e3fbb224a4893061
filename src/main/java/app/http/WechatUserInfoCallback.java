package app.http;

import net.HttpResponse;

/**
 * Result of a WeChat token or user-info request: the request URL, the parsed entity (null on
 * failure) and the response status. Override {@link #onResult} or {@link #onSuccess}; onResult
 * passes everything on to onSuccess.
 */
public class WechatUserInfoCallback {

    public void onResult(String url, Object result, HttpResponse response) {
        onSuccess(url, result, response);
    }

    public void onSuccess(String url, Object result, HttpResponse response) {
    }
}
