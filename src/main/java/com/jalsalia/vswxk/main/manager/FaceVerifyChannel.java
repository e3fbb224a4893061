/*
 * The two face verification channels a caller can pick from.
 */
package com.jalsalia.vswxk.main.manager;

import java.io.Serializable;

public enum FaceVerifyChannel implements Serializable {
    TENCENT,
    MEG_LIVE
}
