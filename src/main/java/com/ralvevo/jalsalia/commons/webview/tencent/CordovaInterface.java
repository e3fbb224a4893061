package com.ralvevo.jalsalia.commons.webview.tencent;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host of a Cordova web view (usually its activity). Plugins reach the activity through it.
 */
public interface CordovaInterface {

    /** The activity hosting the web view. */
    Activity getActivity();

    /**
     * Starts an activity for a plugin; the host routes the result back to it through
     * {@link CordovaPlugin#onActivityResult(int, int, Intent)}.
     */
    default void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /** Remembers the plugin that waits for the next activity result. */
    default void setActivityResultCallback(CordovaPlugin plugin) {
    }

    /** A message from a plugin to the host; the host answers or returns null. */
    default Object onMessage(String id, Object data) {
        return null;
    }

    /** A shared pool for plugins' background work. */
    default ExecutorService getThreadPool() {
        return Holder.POOL;
    }

    final class Holder {
        static final ExecutorService POOL = Executors.newCachedThreadPool();

        private Holder() {
        }
    }
}
