/*
 * Looks up Thread's static uncaughtExceptionPreHandler field once by reflection and lets callers
 * put a handler into it. If the field cannot be found, installHandler does nothing, and failures
 * while setting it are swallowed.
 */
package app.thread;

import java.lang.reflect.Field;

public abstract class ThreadExceptionHook {
    private static final Field preHandlerField = findPreHandlerField();

    private static Field findPreHandlerField() {
        try {
            Field field = Thread.class.getDeclaredField("uncaughtExceptionPreHandler");
            if (field != null) {
                field.setAccessible(true);
                return field;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static void installHandler(Thread.UncaughtExceptionHandler handler) {
        if (preHandlerField == null) {
            return;
        }
        try {
            // The target is null because the field is static.
            preHandlerField.set(null, handler);
        } catch (Throwable ignored) {
        }
    }
}
