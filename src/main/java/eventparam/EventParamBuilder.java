package eventparam;

import java.util.HashMap;

/**
 * The parameters of one tracking event, built up by name; it serializes as a JSON object of
 * those names.
 */
public class EventParamBuilder extends HashMap<String, Object> {

    public EventParamBuilder addParam(String key, String value) {
        put(key, value);
        return this;
    }

    public EventParamBuilder addObjectParam(String key, Object value) {
        put(key, value);
        return this;
    }
}
