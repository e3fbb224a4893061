/*
 * Wraps every lifecycle callback so an optional handler runs before and after the superclass call.
 * If the before call returns true, the superclass call and the after call are both skipped. The
 * handler is read afresh at each callback, so it only sees events that happen after it is set.
 * onStop also catches and logs any Exception thrown by the handler or by super.onStop.
 */
package com.synerel.sdk.customui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsalia.vswxk.commons.utils.VSLog;

public abstract class LifeCycleHandledActivity extends AppCompatActivity {
    /**
     * A null value turns every hook off, and the activity then behaves like a plain
     * AppCompatActivity.
     */
    protected LifeCycleEventHandler mLifeCycleHandler;

    /**
     * To receive the create hooks, a subclass must set the handler before it calls super.onCreate,
     * because the field is checked when this onCreate starts.
     */
    protected void setLifeCycleEventHandler(LifeCycleEventHandler handler) {
        mLifeCycleHandler = handler;
    }

    /**
     * These constants are passed as the before flag: true for the call made ahead of the
     * superclass method, false for the one made after it.
     */
    private static final boolean BEFORE = true;
    private static final boolean AFTER = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handleCreate(BEFORE);
            // A consumed create returns before super.onCreate, so no superclass setup or after
            // hook runs for this step.
            if (consumed) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // The after hook runs only once super.onCreate has returned, so it sees the state the
        // superclass set up.
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handleCreate(AFTER);
        }
    }

    @Override
    protected void onRestart() {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handleRestart(BEFORE);
            if (consumed) {
                return;
            }
        }
        super.onRestart();
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handleRestart(AFTER);
        }
    }

    @Override
    protected void onStart() {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handleStart(BEFORE);
            if (consumed) {
                return;
            }
        }
        super.onStart();
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handleStart(AFTER);
        }
    }

    @Override
    protected void onResume() {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handleResume(BEFORE);
            if (consumed) {
                return;
            }
        }
        super.onResume();
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handleResume(AFTER);
        }
    }

    @Override
    protected void onPause() {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handlePause(BEFORE);
            if (consumed) {
                return;
            }
        }
        super.onPause();
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handlePause(AFTER);
        }
    }

    @Override
    protected void onStop() {
        // Of all the callbacks, only onStop is wrapped. Any Exception from either hook or from
        // super.onStop is logged by message only and then swallowed, so stopping goes on.
        try {
            boolean consumed;
            if (mLifeCycleHandler != null) {
                consumed = mLifeCycleHandler.handleStop(BEFORE);
                if (consumed) {
                    return;
                }
            }
            super.onStop();
            if (mLifeCycleHandler != null) {
                mLifeCycleHandler.handleStop(AFTER);
            }
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        boolean consumed;
        if (mLifeCycleHandler != null) {
            consumed = mLifeCycleHandler.handleDestroy(BEFORE);
            if (consumed) {
                return;
            }
        }
        super.onDestroy();
        if (mLifeCycleHandler != null) {
            mLifeCycleHandler.handleDestroy(AFTER);
        }
    }
}
