package com.jalsalia.vswxk.main.model;

import com.jalsalia.vswxk.main.manager.FaceVerifyChannel;

/**
 * What a face verification starts with: the channel, the verify ids from the server (faceId is
 * also the FaceLive biz token), the open API signing fields of the Tencent channel, and whether the
 * request came from an H5 page. Built with {@link FaceVerifyInitParamBuilder}.
 */
public class FaceVerifyInitParam {
    private FaceVerifyChannel faceVerifyChannelType;
    private boolean fromH5;
    private String faceId;
    private String bizRequestId;
    private String agreementNo;
    private String openApiAppId;
    private String openApiAppVersion;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;
    /**
     * Left unset: the SDK then uses its own verify mode and licence.
     */
    private String verifyMode;
    private String keyLicence;

    private FaceVerifyInitParam(FaceVerifyInitParamBuilder builder) {
        faceVerifyChannelType = builder.faceVerifyChannelType;
        fromH5 = builder.fromH5;
        faceId = builder.faceId;
        bizRequestId = builder.bizRequestId;
        agreementNo = builder.agreementNo;
        openApiAppId = builder.openApiAppId;
        openApiAppVersion = builder.openApiAppVersion;
        openApiNonce = builder.openApiNonce;
        openApiUserId = builder.openApiUserId;
        openApiSign = builder.openApiSign;
    }

    public FaceVerifyChannel getFaceVerifyChannelType() {
        return faceVerifyChannelType;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getBizRequestId() {
        return bizRequestId;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public String getOpenApiAppVersion() {
        return openApiAppVersion;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public String getKeyLicence() {
        return keyLicence;
    }

    public static class FaceVerifyInitParamBuilder {
        private FaceVerifyChannel faceVerifyChannelType = FaceVerifyChannel.TENCENT;
        private boolean fromH5;
        private String faceId;
        private String bizRequestId;
        private String agreementNo;
        private String openApiAppId;
        private String openApiAppVersion;
        private String openApiNonce;
        private String openApiUserId;
        private String openApiSign;

        public FaceVerifyInitParamBuilder setFaceVerifyChannelType(FaceVerifyChannel faceVerifyChannelType) {
            this.faceVerifyChannelType = faceVerifyChannelType;
            return this;
        }

        public FaceVerifyInitParamBuilder setFromH5(boolean fromH5) {
            this.fromH5 = fromH5;
            return this;
        }

        public FaceVerifyInitParamBuilder setFaceId(String faceId) {
            this.faceId = faceId;
            return this;
        }

        public FaceVerifyInitParamBuilder setBizRequestId(String bizRequestId) {
            this.bizRequestId = bizRequestId;
            return this;
        }

        public FaceVerifyInitParamBuilder setAgreementNo(String agreementNo) {
            this.agreementNo = agreementNo;
            return this;
        }

        public FaceVerifyInitParamBuilder setOpenApiAppId(String openApiAppId) {
            this.openApiAppId = openApiAppId;
            return this;
        }

        public FaceVerifyInitParamBuilder setOpenApiAppVersion(String openApiAppVersion) {
            this.openApiAppVersion = openApiAppVersion;
            return this;
        }

        public FaceVerifyInitParamBuilder setOpenApiNonce(String openApiNonce) {
            this.openApiNonce = openApiNonce;
            return this;
        }

        public FaceVerifyInitParamBuilder setOpenApiUserId(String openApiUserId) {
            this.openApiUserId = openApiUserId;
            return this;
        }

        public FaceVerifyInitParamBuilder setOpenApiSign(String openApiSign) {
            this.openApiSign = openApiSign;
            return this;
        }

        public FaceVerifyInitParam build() {
            return new FaceVerifyInitParam(this);
        }
    }
}
