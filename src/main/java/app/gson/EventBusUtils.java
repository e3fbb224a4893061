/*
 * Wraps the default EventBus so that posting, sticky posting, registering and unregistering never
 * crash the app. Failures are swallowed unless the isSlowImageEnabled flag is on, in which case
 * they reach the caller.
 */
package app.gson;

import com.jalsalia.vswxk.commons.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

public abstract class EventBusUtils {
    private static final boolean DEBUG = AppContext.getInstance().isSlowImageEnabled();

    // 消息发送
    public static void post(Object object) {
        try {
            EventBus.getDefault().post(object);
        } catch (Throwable e) {
            if (DEBUG) throw e;
        }
    }

    // 粘性消息发送
    public static void postSticky(Object object) {
        try {
            EventBus.getDefault().postSticky(object);
        } catch (Throwable e) {
            if (DEBUG) throw e;
        }
    }

    //订阅者
    public static void register(Object obj) {
        try {
            EventBus.getDefault().register(obj);
        } catch (Throwable e) {
            if (DEBUG) throw e;
        }
    }

    // 订阅者
    public static void unregister(Object obj) {
        try {
            EventBus.getDefault().unregister(obj);
        } catch (Throwable e) {
            if (DEBUG) throw e;
        }
    }
}
