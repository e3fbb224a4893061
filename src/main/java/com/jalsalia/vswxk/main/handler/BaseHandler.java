/*
 * Passes each message on to a MessageHandler that it holds only weakly, so a queued message does
 * not keep that handler alive. Messages that arrive after the handler is collected are dropped.
 */
package com.jalsalia.vswxk.main.handler;

import app.message.MessageHandler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {
    public WeakReference<MessageHandler> mActivity;

    public BaseHandler(MessageHandler activity) {
        mActivity = new WeakReference<MessageHandler>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MessageHandler activity = mActivity.get();
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
