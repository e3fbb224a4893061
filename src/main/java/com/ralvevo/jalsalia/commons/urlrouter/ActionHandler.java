package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

/**
 * Receives a context and intent. Whatever it returns goes back to the caller.
 */
public interface ActionHandler {
    /**
     * Handle the action.
     *
     * @return Object to be returned to the caller or null.
     */
    Object callAction(Context context, Intent intent);
}
