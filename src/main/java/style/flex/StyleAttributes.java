package style.flex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The "style" text of a light-art component, CSS-like "name: value; name: value". Names and values
 * are trimmed; a name given twice keeps its last value.
 */
public class StyleAttributes {

    private final Map<String, String> values = new HashMap<>();

    public StyleAttributes(String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim();
            String value = declaration.substring(colon + 1).trim();
            if (!name.isEmpty()) {
                values.put(name, value);
            }
        }
    }

    /** The value of name, or null when the style does not set it. */
    public String getString(String name) {
        return values.get(name);
    }

    public String getStringOrDefault(String name, String defaultValue) {
        String value = values.get(name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public int getInt(String name, int defaultValue) {
        String value = values.get(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String name, float defaultValue) {
        String value = values.get(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
