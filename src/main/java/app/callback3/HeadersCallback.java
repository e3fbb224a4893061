/*
 * Dialog callback plus Listener that receives a raw HashMap through onHeaders.
 */
package app.callback3;

import callback.DialogCallback;
import java.util.HashMap;

public interface HeadersCallback extends DialogCallback, Listener {
    void onHeaders(HashMap hashMap);
}
