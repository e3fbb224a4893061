/*
 * Response holding an integer result, a bizRequestId string and a reason string.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class FaceVerifyUploadResultEntity extends BaseEntity {
    public int result;
    public String bizRequestId;
    public String reason;
}
