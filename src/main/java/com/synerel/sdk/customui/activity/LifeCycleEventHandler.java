/*
 * Hooks called twice around each activity lifecycle step, first with before true and then with
 * before false. A true result from the before call skips the rest of that step, and the result of
 * the after call is ignored.
 */
package com.synerel.sdk.customui.activity;

public interface LifeCycleEventHandler {
    boolean handleCreate(boolean before);

    boolean handleRestart(boolean before);

    boolean handleStart(boolean before);

    boolean handleResume(boolean before);

    boolean handlePause(boolean before);

    boolean handleStop(boolean before);

    boolean handleDestroy(boolean before);
}
