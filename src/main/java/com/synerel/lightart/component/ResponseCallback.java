/*
 * Receives the transformed protocol. On success it passes it to handleResponse with the request
 * type; on failure it only stops the refresh indicator. Both paths clear loading so a later
 * load-more can start.
 */
package com.synerel.lightart.component;

import com.synerel.lightart.utils.LightArtBridge;

import org.json.JSONObject;

class ResponseCallback implements LightArtBridge.TransformCallback {
    final RequestCallback parent;

    ResponseCallback(RequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(int code, String message) {
        this.parent.owner.ptrLayout.refreshComplete();
        this.parent.owner.loading = false;
    }

    @Override
    public void onSuccess(JSONObject protocol) {
        RequestCallback requestCallback = this.parent;
        requestCallback.owner.handleResponse(protocol, requestCallback.requestType);
        this.parent.owner.loading = false;
    }
}
