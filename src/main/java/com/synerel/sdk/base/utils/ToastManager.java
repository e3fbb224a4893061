/*
 * Shows short text toasts built from a custom layout, always on the main thread, while working
 * around platform toast problems through reflection. Every public entry point funnels into
 * showToastInternal. That method hops to the main thread if needed and drops re-entrant requests
 * through the toastShowing flag. It then builds the Toast and applies two hooks before calling
 * show(). On API 24 and 25, the toast's internal handler is wrapped so exceptions thrown while it
 * dispatches messages are logged rather than crashing. Below API 29, when notifications are
 * disabled for the app, the static Toast service is replaced once by a proxy that rewrites the
 * package argument of the enqueue and cancel calls.
 */
package com.synerel.sdk.base.utils;

import broadcast.LayoutIds;
import broadcast.ResIds;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.sdk.base.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class ToastManager {

    /**
     * Reflected Toast.mTN and TN.mHandler fields. They are looked up once on the first hooked
     * toast and reused for every later toast.
     */
    private static Field toastTnField;
    private static Field toastHandlerField;
    private static boolean toastShowing;
    private static boolean serviceHooked;
    private static boolean handlerHooked;

    /**
     * On API 24+ this asks NotificationManager. Below that, it reflectively calls
     * AppOpsManager.checkOpNoThrow for OP_POST_NOTIFICATION with the app uid and package. Any
     * reflection failure is logged and treated as enabled, which leaves the service hook off.
     */
    private static boolean areToastsEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager mgr = context.getSystemService(NotificationManager.class);
                return mgr.areNotificationsEnabled();
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = mAppOps.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field field = mAppOps.getClass().getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the argument to field.get is ignored.
            Integer value = (Integer) field.get(Integer.class);
            Integer status = (Integer) method.invoke(mAppOps, value,
                    context.getApplicationInfo().uid, context.getPackageName());
            return status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            AppLog.errorWithThrowable(ToastManager.class, e);
            return true;
        }
    }

    /**
     * Inflates the toast layout with no parent and sets the title into its message TextView.
     */
    private static View createToastView(Context context, int duration, String title) {
        int layoutId = LayoutIds.toastLayout;
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        TextView tv = (TextView) layout.findViewById(ResIds.toastMessage);
        tv.setText(title);
        return layout;
    }

    /**
     * The proxy is installed only below API 29 and only when notifications are off. While those
     * conditions do not hold, serviceHooked stays false and the check repeats on every toast.
     */
    private static void hookToastService(Context context) {
        if (serviceHooked) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || areToastsEnabled(context.getApplicationContext())) {
            return;
        }

        // The flag is set before the reflective work, so a failed attempt is not retried on later
        // toasts.
        serviceHooked = true;

        try {
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object originalService = getService.invoke(null);
            if (originalService == null) {
                return;
            }
            // If sService is already a proxy built with this handler, it is left as is so the real
            // service is not wrapped twice.
            if (Proxy.isProxyClass(originalService.getClass())) {
                InvocationHandler invocationHandler = Proxy.getInvocationHandler(originalService);
                if (invocationHandler instanceof ToastServiceProxyHandler) {
                    return;
                }
            }
            // The proxy implements the platform INotificationManager interface and forwards every
            // call to the original service through ToastServiceProxyHandler.
            Object wrapperService = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                    new Class[]{ Class.forName("android.app.INotificationManager") },
                    new ToastServiceProxyHandler(originalService));
            Field sService = Toast.class.getDeclaredField("sService");
            sService.setAccessible(true);
            sService.set(null, wrapperService);
        } catch (Exception e) {
            AppLog.errorWithThrowable(ToastManager.class, e);
        }
    }

    /**
     * The reflected fields are cached, but each new Toast gets its own TN instance. Its handler
     * must therefore be replaced for every toast, before show() is called.
     */
    private static void hookToastHandler(Toast toast) {
        // only for Android 7
        if (!needsToastHook()) {
            return;
        }

        try {
            if (!handlerHooked) {
                Class<? extends Toast> toastClazz = Toast.class;
                toastTnField = toastClazz.getDeclaredField("mTN");
                toastTnField.setAccessible(true);

                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
                handlerHooked = true;
            }

            Object mTN = toastTnField.get(toast);
            Handler origin = (Handler) toastHandlerField.get(mTN);
            // The no-argument Handler binds to the current thread's Looper, the main one here.
            Handler wrapped = new SafelyHandlerWarpper(origin);
            toastHandlerField.set(mTN, wrapped);

        } catch (Exception e) {
            AppLog.error(ToastManager.class, "Hook toast exception=" + e);
        }
    }

    private static boolean needsToastHook() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    public static void showToast(Context context, int duration, String title,
            int type) {
        showToastWithType(context, duration, title);
    }

    /**
     * Displays a short toast at the default position.
     */
    public static void showToastText(Context context, String title) {
        showToastWithType(context, Toast.LENGTH_SHORT, title);
    }

    public static void showToastWithDuration(Context context, String title,
            int duration) {
        // duration selects the length: LENGTH_LONG shows a long toast, anything else a short one.
        showToastWithGravity(context, duration, title, -1, duration != Toast.LENGTH_LONG);
    }

    /**
     * true displays a short toast and false a long one. The duration argument only reaches the
     * view builder.
     */
    public static void showToastWithFlag(Context context, String title,
            boolean shortOrLong) {
        showToastWithGravity(context, Toast.LENGTH_SHORT, title, -1,
                shortOrLong);
    }

    /**
     * Passing true always selects the short display length, whatever type holds.
     */
    public static void showToastWithType(Context context, int type, String title) {
        showToastWithGravity(context, type, title, -1, true);
    }

    /**
     * gravity is applied only when it is greater than 0, so the -1 passed by the other entry
     * points keeps the platform's default position and ignores the offsets.
     */
    public static void showToastInternal(Context context, int duration, String title,
            int gravity, int xOffset, int yOffset, boolean shortOrLong){
        // Calls from other threads are handed to the main thread, whose looper keeps running.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            BaseApplication.getHandler().post(() -> showToastInternal(context, duration, title,
                    gravity, xOffset, yOffset, shortOrLong));
            return;
        }
        // A request made while another toast is being built and shown on this thread (from
        // inside that call) is dropped, not queued.
        if (toastShowing) {
            return;
        }
        // A toast requested from a finishing Activity is silently dropped.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        toastShowing = true;
        try {
            // The flag maps true to LENGTH_SHORT and false to LENGTH_LONG.
            final int displayDuration = shortOrLong ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            // The Toast and its view are built from the application context, not the caller's
            // Activity context.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(createToastView(context.getApplicationContext(),
                    duration, title));
            toast.setDuration(displayDuration);
            if (gravity > 0) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            // Both hooks run before show(), so the first show of this toast already goes through
            // the wrapped handler and the proxied service.
            ToastManager.hookToastHandler(toast);
            ToastManager.hookToastService(context);
            toast.show();
        } catch (Throwable e) {
            AppLog.errorWithCause(ToastManager.class, "toast error", e);
        }
        // Reached after success or after a caught Throwable, so the guard is always cleared.
        toastShowing = false;
    }

    public static void showToastWithGravity(Context context, int duration, String title,
            int gravity, boolean shortOrLong){
        showToastInternal(context, duration, title, gravity, 0, 0, shortOrLong);
    }

    /**
     * Delegating handler installed in a toast's TN. dispatchMessage runs the normal Handler
     * dispatch inside a try, so any Exception raised while a toast message is processed is logged
     * and swallowed.
     */
    private static class SafelyHandlerWarpper extends Handler {

        private Handler originHandler;

        public SafelyHandlerWarpper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                AppLog.error(ToastManager.class, "Catch system toast exception:" + e);
            }
        }

        /**
         * Plain messages arrive here from super.dispatchMessage and are passed to the original TN
         * handler. Messages carrying a Runnable are run by the superclass directly.
         */
        @Override
        public void handleMessage(Message msg) {
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }

    /**
     * Rewrites the first argument of enqueueToast, enqueueToastEx and cancelToast to "android" and
     * forwards every call, changed or not, to the real service. An exception from the target
     * method surfaces as InvocationTargetException.
     */
    static final class ToastServiceProxyHandler implements InvocationHandler {

        private final Object target;

        public ToastServiceProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            switch (method.getName()) {
                case "enqueueToast":
                case "enqueueToastEx":
                case "cancelToast":
                    args[0] = "android";
                    break;
                default:
                    break;
            }
            return method.invoke(target, args);
        }
    }
}
