package callback;

import org.json.JSONObject;

import model.RequestOptions;

/**
 * Result of a LightArt data request. onSuccess gets the data object, the whole response and the
 * request's options; onFailure the error, the options and the response when there was one.
 */
public interface DataCallback {

    void onSuccess(JSONObject data, JSONObject response, RequestOptions options);

    void onFailure(Exception error, RequestOptions options, JSONObject response);
}
