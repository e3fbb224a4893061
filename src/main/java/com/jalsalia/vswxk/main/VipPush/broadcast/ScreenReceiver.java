/*
 * Tracks whether the screen is on and whether the keyguard is locked, and passes each change to
 * registered listeners. getInstance lazily builds one shared receiver and seeds both flags from
 * PowerManager and KeyguardManager. startListen must then be called to register it for screen-off,
 * screen-on and user-present broadcasts. onReceive updates the flags and calls onScreenChanged or
 * onUnlocking on each listener. stopListen unregisters the receiver and drops the shared instance,
 * so the next getInstance builds a fresh one.
 */
package com.jalsalia.vswxk.main.VipPush.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Shared instance, created by getInstance and cleared by stopListen.
     */
    private static ScreenReceiver gInstance;
    private final Context mContext;
    /**
     * A synchronized set lets listeners be added or removed from other threads, and the HashSet
     * keeps each listener only once.
     */
    private final Set<ScreenListener> mListeners = Collections.synchronizedSet(new HashSet<ScreenListener>());
    private boolean mLocking;
    private boolean mScreenOn;

    /**
     * Keeps the application context so registration is not tied to the caller's lifetime.
     */
    public ScreenReceiver(final Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public static synchronized ScreenReceiver getInstance(Context ctx) {
        if (null == gInstance) {
            gInstance = new ScreenReceiver(ctx);
            // Both flags are read once here; after that only received broadcasts change them, so
            // they can go stale until startListen registers the receiver.
            gInstance.mScreenOn = isScreeenOn(ctx);
            gInstance.mLocking = isLocking(ctx);
            if (AppContext.getInstance().isSlowImageEnabled()) {
                VSLog.info("getInstance:ScreenOn=" + gInstance.mScreenOn + ",  Locking=" + gInstance.mLocking);
            }
        }
        return gInstance;
    }

    /**
     * Any failure, such as a missing keyguard service, is reported as not locked.
     */
    private static boolean isLocking(Context ctx) {
        try {
            KeyguardManager km = (KeyguardManager) ctx
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isScreeenOn(Context ctx) {
        // The SDK string is parsed to an int, and a non-numeric value would throw
        // NumberFormatException here.
        final String rv = android.os.Build.VERSION.SDK;
        final int iSdk = Integer.valueOf(rv);
        // Below API 7 no screen check is attempted, and the screen is reported as on.
        if (iSdk < 7) {
            return true;
        }
        final PowerManager powerManager = (PowerManager) ctx
                .getSystemService(Context.POWER_SERVICE);
        try {
            // isScreenOn is looked up reflectively; if it cannot be called the screen is assumed on
            final Method methodIsPowOn = PowerManager.class
                    .getDeclaredMethod("isScreenOn");
            if (null != methodIsPowOn) {
                if (!methodIsPowOn.isAccessible()) {
                    methodIsPowOn.setAccessible(true);
                }
                final Object oRet = methodIsPowOn.invoke(powerManager);
                // Only a non-null Boolean true counts as on.
                return (null != oRet && oRet instanceof Boolean && ((Boolean) oRet));
            }
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {

        }
        return true;
    }

    private void raiseOnScreen(Context ctx) {
        if (null == mListeners) {
            return;
        }
        // Iterates over an array snapshot so a listener can remove itself or others during its
        // callback without breaking the loop.
        for (ScreenListener listener : mListeners.toArray(new ScreenListener[0])) {
            listener.onScreenChanged(this);
        }
    }

    private void raiseOnUnlocking(Context ctx) {
        if (null == mListeners) {
            return;
        }
        for (ScreenListener listener : mListeners.toArray(new ScreenListener[0])) {
            listener.onUnlocking(this);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public ScreenReceiver addListener(ScreenListener s) {
        if (!mListeners.contains(s)) {
            mListeners.add(s);
        }
        return this;
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (null == intent) {
            return;
        }
        final String action = intent.getAction();
        if (null != action) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                VSLog.info("onReceive--action=" + action);
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                mScreenOn = false;
                // Both screen actions re-query the keyguard because the lock may engage when the
                // screen turns off.
                mLocking = isLocking(ctx);
                raiseOnScreen(ctx);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOn = true;
                mLocking = isLocking(ctx);
                raiseOnScreen(ctx);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // USER_PRESENT clears mLocking. Screen-off and screen-on re-read it from the
                // keyguard.
                mLocking = false;
                raiseOnUnlocking(ctx);
            }
        }
    }

    public ScreenReceiver removeListener(ScreenListener s) {
        if (null != mListeners && mListeners.contains(s)) {
            mListeners.remove(s);
        }
        return this;
    }

    public void startListen() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The highest priority asks to receive these broadcasts ahead of other receivers.
        filter.setPriority(Integer.MAX_VALUE);
        try {
            // Registration errors are only logged, so after a failure the flags simply stop
            // updating.
            mContext.registerReceiver(this, filter);
        } catch (Exception e) {
            VSLog.error("startListen", e);
        }
    }

    public void stopListen() {
        try {
            // IllegalArgumentException is ignored when the receiver was never registered or was
            // already unregistered, so calling this twice is harmless.
            mContext.getApplicationContext().unregisterReceiver(
                    this);
        } catch (IllegalArgumentException e) {
        }
        // Cleared even when unregistering failed, so a later getInstance builds and re-seeds a new
        // receiver, which must be started again.
        gInstance = null;
    }

    public boolean isLocking() {
        return mLocking;
    }

    /**
     * Both callbacks receive the receiver itself so they can read isScreenOn and isLocking.
     */
    public interface ScreenListener {

        public void onScreenChanged(ScreenReceiver r);

        public void onUnlocking(ScreenReceiver r);
    }

}
