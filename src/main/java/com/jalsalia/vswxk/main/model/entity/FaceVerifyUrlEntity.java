/*
 * Response for starting face verification: an integer result, request and channel identifiers, a
 * faceRegUrl string, a reason, and a nested appParams object of string fields.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class FaceVerifyUrlEntity extends BaseEntity {
    public int result;
    public String bizRequestId;
    public String systemId;
    public String channelId;
    public String faceRegUrl;
    public String reason;
    public FaceVerifyAppParams appParams;
    /**
     * Static nested, so it can be created without an enclosing FaceVerifyUrlEntity; every field is
     * a plain string.
     */
    public static class FaceVerifyAppParams {
        public String faceId;
        public String userId;
        public String sign;
        public String appId;
        public String orderNo;
        public String livenessType;
        public String nonce;
        public String apiVersion;
        public String sourcePhotoType;
        public String name;
        public String idNo;
    }

    /**
     * String constants declared for other code to compare against; no member of this class refers
     * to them.
     */
    public static final String TENCENT_SDK = "FACE00003";
    public static final String FACE_ID_SDK = "YLJZ_FACE_SDK";
}
