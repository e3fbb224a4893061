package callback;

import org.json.JSONObject;

import model.RequestOptions;

/** Stages of an LAView: its data requests, the template transform and the inflate. */
public interface LifeCycleCallback {

    void onRequestSuccess(JSONObject response, RequestOptions options);

    void onRequestError(Exception error, RequestOptions options, JSONObject response);

    void onTransformSuccess();

    void onTransformError(int code, String msg, RequestOptions options);

    void onInflated(RequestOptions options);
}
