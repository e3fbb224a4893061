package action;

import org.json.JSONObject;

/** Reads the actions declared in a template's head; they have the components' action format. */
public class ActionParser {

    public static LAAction parseAction(JSONObject json) {
        return LAActionParser.parse(json);
    }
}
