package action;

import org.json.JSONObject;

/** Reads one action of a component's "actions": {"type": ..., "params": {...}}. */
public class LAActionParser {

    /** A null json gives null. */
    public static LAAction parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LAAction action = new LAAction();
        action.setType(json.optString("type"));
        action.setParams(json.optJSONObject("params"));
        return action;
    }
}
