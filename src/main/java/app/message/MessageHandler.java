/*
 * Declares a callback that receives an Android Message to process.
 */
package app.message;

import android.os.Message;

public interface MessageHandler {

    /**
     * @param message 需要处理的message
     */
    void handleMessage(Message message);
}
