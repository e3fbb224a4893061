package loading;

import android.content.Context;

/**
 * Shows and hides a loading indicator for a context.
 */
public abstract class LoadingHandler {

    public abstract void showLoading(Context context);

    public abstract void hideLoading(Context context);
}
