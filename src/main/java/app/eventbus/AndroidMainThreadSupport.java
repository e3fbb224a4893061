/*
 * Supplies the event bus with a main-thread check and a poster that delivers events on the Android
 * main looper.
 */
package app.eventbus;

import android.os.Looper;

import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;

public class AndroidMainThreadSupport implements MainThreadSupport {
    @Override
    public HandlerPoster createPoster(org.greenrobot.eventbus.EventBus eventBus) {
        // Milliseconds one handler message may spend delivering queued events before rescheduling
        // itself.
        int maxMillisInsideHandleMessage = 10;
        return new HandlerPoster(eventBus, Looper.getMainLooper(),
                maxMillisInsideHandleMessage) {};
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
