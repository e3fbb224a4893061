/*
 * Callback interface that is told when the camera reports an error.
 */
package com.jalsalia.vswxk.main.camera;

public interface CameraErrorListener {
    /**
     * Camera出错回调
     */
    void onError();
}
