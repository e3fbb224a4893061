/*
 * Dialog callback plus Listener that receives a raw HashMap through onParams.
 */
package app.callback3;

import callback.DialogCallback;
import java.util.HashMap;

public interface ParamsCallback extends DialogCallback, Listener {
    void onParams(HashMap hashMap);
}
