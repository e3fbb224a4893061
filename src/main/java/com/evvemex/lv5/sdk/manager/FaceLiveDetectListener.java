package com.evvemex.lv5.sdk.manager;

import com.evvemex.lv5.sdk.bean.FaceliveLocalFileInfo;

/**
 * Results of a liveness detection run: the pre-check, the files written and the final verdict.
 * Code 1000 means success.
 */
public interface FaceLiveDetectListener {

    void onPreDetectFinish(int errorCode, String errorMessage);

    void onDetectFinish(int errorCode, String errorMessage, String resultMessage);

    void onLivenessFileCallback(String filePath);

    void onLivenessLocalFileCallBack(FaceliveLocalFileInfo fileInfo);
}
