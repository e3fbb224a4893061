/*
 * Receives the network reply for one list request, tagged with its type: 1 for refresh, any other
 * value for load more. The lifecycle callback, when present, is told first and given the view's
 * request parameters. A reply with a protocol object is transformed asynchronously, using its own
 * template or the stored one, and handed to ResponseCallback. Failures and replies without a
 * protocol end the request through endRequest.
 */
package com.synerel.lightart.component;

import com.synerel.lightart.utils.LightArtBridge;

import org.json.JSONObject;

import callback.DataCallback;
import model.RequestOptions;

class RequestCallback implements DataCallback {
    final LASectionList owner;
    final int requestType;

    RequestCallback(LASectionList owner, int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(Exception exception, RequestOptions options, JSONObject dsl) {
        if (this.owner.laView.getLifeCycleCallback() != null) {
            options.setParams(this.owner.laView.getRequestParams());
            this.owner.laView.getLifeCycleCallback().onRequestError(exception, options, dsl);
        }
        endRequest();
    }

    @Override
    public void onSuccess(JSONObject proto, JSONObject json, RequestOptions options) {
        if (this.owner.laView.getLifeCycleCallback() != null) {
            options.setParams(this.owner.laView.getRequestParams());
            this.owner.laView.getLifeCycleCallback().onRequestSuccess(json, options);
        }
        if (proto != null) {
            JSONObject data = proto.optJSONObject("data");
            String template;
            if (proto.has("template")) {
                template = proto.optJSONObject("template").toString();
            } else {
                // Without a template in the reply, the template stored under the list's template
                // id is used.
                template = this.owner.laView.getTemplate(this.owner.protocol.getTemplateId());
            }
            LightArtBridge.transformAsync(this.owner.getRenderView().getContext(), new ResponseCallback(this), data, template);
        } else {
            endRequest();
        }
    }

    /**
     * Clears loading at once but finishes through a post, so refresh completion runs on the view's
     * thread.
     */
    private void endRequest() {
        LASectionList list = this.owner;
        list.loading = false;
        list.view.post(new RefreshTask(this));
    }
}
