/*
 * Mutable holder pairing a name with a JSONObject of data; both stay null until their setters are
 * called.
 */
package response.payload;

import org.json.JSONObject;

public class JsonPayload {

    private String name;

    private JSONObject data;

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

}
