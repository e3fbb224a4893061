package app.albedor;

import android.content.Context;

/**
 * A tracking component: its channel key, started with a screen and released when it closes.
 */
public interface ComponentFactory {
    String getKey();

    void init(Context context);

    void release(Context context);
}
