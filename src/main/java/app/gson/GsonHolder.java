package app.gson;

import com.google.gson.d_2;

public final class GsonHolder {
    /**
     * Not needed by getGson(). The private constructor keeps this the only instance.
     */
    public static final GsonHolder INSTANCE = new GsonHolder();
    /**
     * Built once when the class loads.
     */
    private static final d_2 gson = new d_2();

    // 所有调用方共用同一个实例
    public static final d_2 getGson() {
        return gson;
    }

    private GsonHolder() {}

}
