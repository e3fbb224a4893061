package app.eventbus;

import android.os.Looper;

import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.f_2;
import org.greenrobot.eventbus.j_2;

public class AndroidMainThreadSupport implements f_2 {
    @Override
    public j_2 a(org.greenrobot.eventbus.c_2 eventBus) {
        // The poster gives up the main looper after about 10 ms of delivery.
        int maxMillisInsideHandleMessage = 10;
        return new HandlerPoster(eventBus, Looper.getMainLooper(),
                maxMillisInsideHandleMessage);
    }

    @Override
    public boolean b() {
        // True only when called on the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
