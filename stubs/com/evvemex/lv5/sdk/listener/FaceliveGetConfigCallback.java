// Stand-in for the face-liveness SDK's get-config callback (not served)
package com.evvemex.lv5.sdk.listener;

public interface FaceliveGetConfigCallback {
}
