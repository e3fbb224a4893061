package app.callback;

import callback.DialogCallback;

/**
 * 加载完成后的回调
 */
public interface LoadCallback {
    /**
     * 数据加载完成后的回调
     */
    void onDataLoaded(DialogCallback callback);

    /**
     * 重试回调
     */
    void onRetry();
}
