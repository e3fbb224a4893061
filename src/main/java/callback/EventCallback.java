package callback;

import org.json.JSONObject;

/** Events of an LAView's components (back_to_top, scroll_to_bottom ...), with their data. */
public interface EventCallback {

    void onEvent(String eventName, JSONObject data);
}
