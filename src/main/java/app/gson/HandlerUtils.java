/*
 * Provides a main-thread Handler, created once at class load as an asynchronous handler, plus
 * static helpers that post, delay or cancel Runnables on it. Asynchronous handlers deliver
 * messages without waiting behind synchronization barriers.
 */
package app.gson;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

public abstract class HandlerUtils {
    private static final Handler mainHandler = createMainHandler();

    // 主线程Handler
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler createMainHandler() {
        return createHandler(Looper.getMainLooper(), true);
    }

    // 异步Handler
    public static Handler createHandler(Looper looper, boolean async) {
        // With async false, a plain synchronous Handler is returned on every API level.
        if (!async) {
            return new Handler(looper);
        }
        // Handler.createAsync exists from API 28; earlier versions need the hidden (Looper,
        // Callback, boolean) constructor, reached here by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        } else {
            try {
                Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                Handler handler = constructor.newInstance(looper, null, Boolean.TRUE);
                return handler;
            } catch (Exception e) {
                // If reflection fails, the result quietly falls back to a synchronous handler, so
                // callers cannot rely on asynchrony below API 28.
                return new Handler(looper);
            }
        }
    }

    /**
     * 在主线程延时执行任务
     *
     * @param delayMillis 毫秒
     * @param runnable     Runnable
     */
    public static void postDelayedMillis(long delayMillis, Runnable runnable) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程延时执行任务
     *
     * @param delayMillis 毫秒
     * @param runnable     Runnable
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    // 取消主线程任务
    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 在主线程执行任务
     *
     * @param runnable Runnable
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
