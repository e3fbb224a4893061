// Stand-in for the face-liveness SDK's local file info of a run (not served)
package com.evvemex.lv5.sdk.manager.bean;

public class FacelivenessLocalFileInfo {
}
