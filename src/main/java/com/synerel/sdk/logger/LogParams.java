/*
 * Log payload that serializes to JSON, either from a single body object or from a key/value map.
 * The put methods turn null (and, for strings, empty) values into the string "-99", so each call
 * stores an entry. toString prefers the body, and in both paths merges the extras map that
 * EventTracker forces to be non-null.
 */
package com.synerel.sdk.logger;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 功能描述:  LogParams
 */
public class LogParams implements Cloneable {
    protected Map params;

    protected Object body;
    public boolean skipEmpty;
    HashMap extras;

    public LogParams() {
        this.params = new HashMap();
    }

    /**
     * Recreates the map if it was nulled.
     */
    private void putIfNotNull(String key, Object value) {
        if (value != null) {
            if (this.params == null) {
                this.params = new HashMap();
            }

            this.params.put(key, value);
        }
    }

    @Override
    public LogParams clone() throws CloneNotSupportedException {
        // The map is copied into a new HashMap, so puts on the clone leave the original alone;
        // values, body and extras stay shared references.
        LogParams dom = (LogParams) super.clone();
        if (this.params != null) {
            dom.params = new HashMap();
            dom.params.putAll(this.params);
        }
        return dom;
    }
    public Object get(String key) {
        return this.params == null ? null : this.params.get(key);
    }

    /**
     * 3 is stored as "3" and null as "-99"; numbers are always stored as strings.
     */
    public LogParams putNumber(String key, Number value) {
        Object newValue;
        if (value == null) {
            newValue = "-99";
        } else {
            newValue = String.valueOf(value);
        }

        this.putIfNotNull(key, newValue);
        return this;
    }

    /**
     * Non-null objects are stored as they are, without conversion.
     */
    public LogParams putObject(String key, Object value) {
        Object newValue;
        if (value == null) {
            newValue = "-99";
        } else {
            newValue = value;
        }
        this.putIfNotNull(key, newValue);
        return this;
    }

    /**
     * Both null and "" become "-99".
     */
    public LogParams putString(String key, String value) {
        Object newValue;
        if (TextUtils.isEmpty(value)) {
            newValue = "-99";
        } else {
            newValue = value;
        }

        this.putIfNotNull(key, newValue);
        return this;
    }

    @Override
    public String toString() {
        String result = null;
        if (this.body != null) {
            String x = "";
            // Strings and numbers are used as their plain text; any other body is turned into JSON
            // by Gson with HTML escaping off.
            if (!(this.body instanceof CharSequence) && !(this.body instanceof Number)) {
                x = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(this.body);
                if (extras != null) {
                    try {
                        // Extras are merged only when the body is a JSON object, with extras
                        // winning on clashes; a body such as a list makes JSONObject throw, and
                        // the unmerged JSON is kept.
                        JSONObject jsonObject = new JSONObject(x);
                        Set<Map.Entry> extrasEntry = extras.entrySet();
                        for (Map.Entry item : extrasEntry) {
                            jsonObject.put((String) item.getKey(), item.getValue());
                        }
                        x = jsonObject.toString();
                    } catch (Exception ex) {

                    }

                }
            } else {
                x = String.valueOf(this.body);
            }
            result = x;
        } else {
            if (this.params != null && !this.params.isEmpty()) {
                try {
                    if (extras != null) {
                        // putAll changes params in place, so the extras stay merged after this
                        // call; params {a:"1"} with extras {b:2} render as {"a":"1","b":2}.
                        this.params.putAll(extras);
                    }
                    result = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(this.params);
                } catch (Throwable e) {
                }

            } else {
                // Empty params with null extras give a null result, and so does any serialization
                // failure above.
                if (extras != null) {
                    result = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(extras);
                }
            }
        }
        return result;
    }

}
