/*
 * Holds one Gson instance, created at class load, which getGson returns and which is also exposed
 * as a public field.
 */
package app.gson;

import com.google.gson.Gson;

public final class GsonHolder {
    public static final GsonHolder INSTANCE = new GsonHolder();
    public static final Gson gson = new Gson();

    // 所有调用方共用同一个实例
    public static final Gson getGson() {
        return gson;
    }

    private GsonHolder() {}

}
