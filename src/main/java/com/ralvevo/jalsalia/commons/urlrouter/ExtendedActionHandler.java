package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

/**
 * Adds an entry point that also receives extra caller-supplied arguments alongside the intent.
 */
public interface ExtendedActionHandler extends ActionHandler {

    /**
     * Handle the action with extra arguments.
     *
     * @return Object to be returned to the caller or null.
     */
    Object callActionWithArgs(Context context, Intent intent, Object... args);
}
