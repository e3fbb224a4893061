/*
 * Serializable pair of an integer result code and a reason string.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class FaceVerifyResultEntity implements Serializable {
    public int result;
    public String reason;
}
