package action;

import android.text.TextUtils;

import com.synerel.lightart.LAView;
import com.synerel.lightart.component.LAComponent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch.LaunchHandler;
import callback.ActionEmitCallback;
import response.payload.JsonPayload;

/**
 * One action of a template: its type and params, bound to the component whose event runs it.
 * Running it hands the params, merged with the event's data, to the component's own action
 * callback when it has one; else an action with a url opens it through the view's navigate
 * handler, a "$ref" action runs the action declared under that id in the template head, and any
 * other action is emitted to the host by its name.
 */
public class LAAction {

    /** Receives the params of the actions run on a component that handles them itself. */
    public interface ActionCallback {
        void onAction(JSONObject obj);
    }

    private String type;
    private JSONObject params;
    private LAComponent component;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public LAComponent getComponent() {
        return component;
    }

    public void setComponent(LAComponent component) {
        this.component = component;
    }

    public void execute() {
        dispatch(null);
    }

    public void dispatch(JSONObject data) {
        JSONObject merged = merge(params, data);
        if (component == null) {
            return;
        }
        if (component.getActionCallback() != null) {
            component.getActionCallback().onAction(merged);
            return;
        }
        LAView laView = (LAView) component.getLAView();
        if (laView == null) {
            return;
        }
        if ("$ref".equals(type)) {
            LAAction declared = laView.getCustomizedActions().get(merged.optString("id"));
            if (declared != null && declared != this) {
                declared.setComponent(component);
                declared.dispatch(merged);
            }
            return;
        }
        String url = merged.optString("url");
        LaunchHandler navigator = laView.getBaseNativeNavigateCreator();
        if (!TextUtils.isEmpty(url) && navigator != null) {
            navigator.handle(laView.getContext(), url, type, null);
            return;
        }
        ActionEmitCallback emitCallback = laView.getIlaActionEmitCallback();
        if (emitCallback != null) {
            JsonPayload payload = new JsonPayload();
            String name = merged.optString("name");
            payload.setName(TextUtils.isEmpty(name) ? type : name);
            payload.setData(merged);
            emitCallback.onEmit(payload);
        }
    }

    /** A copy of the params with the data's keys added over them. */
    private static JSONObject merge(JSONObject params, JSONObject data) {
        JSONObject merged = new JSONObject();
        try {
            copy(params, merged);
            copy(data, merged);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merged;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.opt(key));
        }
    }
}
