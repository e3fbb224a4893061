// Stand-in for the face-liveness SDK's detection listener (not served)
package com.evvemex.lv5.sdk.manager.listener;

import com.evvemex.lv5.sdk.manager.bean.FacelivenessLocalFileInfo;

import java.util.HashMap;

public interface FaceLivenessDetectListener {
    void onReceiveImageData(HashMap<String, byte[]> imageData);

    void onDetectFinish(int code, String message, FacelivenessLocalFileInfo fileInfo, byte[] resultData, byte[] bestImage);
}
