/*
 * Builds a JSON description of the device and app once, then passes every upload call to a
 * VSMLightUploaderHelper that keeps it. Callers fill a Builder with optional strings, and build()
 * runs the private constructor. That constructor replaces nulls with empty strings, fixes platform
 * and version, assembles the device info and creates the helper. The three interface methods only
 * delegate; sampling and queueing happen in the helper.
 */
package com.synerel.security.mobile.utils.light.uploader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报工具，可独立集成使用。
 * 示例如下：
 * VSMLightUploader.Builder builder=new VSMLightUploader.Builder();
 * IVSMLightUploader uploader= builder.build();
 * uploader.setGroupProbability("main",100);
 * uploader.uploadSample("main",0x01,"demo");
 */
public final class VSMLightUploader implements IVSMLightUploader {

    /**
     * Each interface method is passed on unchanged to the helper, which owns the group table; the
     * device info given to the helper at construction cannot change afterwards.
     */
    @Override
    public void setGroupProbability(String group, int probability) {
        vsmLightUploaderHelper.setGroupProbability(group, probability);
    }

    @Override
    public void upload(int showCode, String userMessage) {
        vsmLightUploaderHelper.upload(showCode, userMessage);
    }

    @Override
    public void uploadSample(String group, int showCode, String userMessage) {
        vsmLightUploaderHelper.uploadSample(group, showCode, userMessage);
    }

    /**
     * Holds the seven caller-supplied strings, each starting as "" so an unset field becomes an
     * empty string in the payload. Setters store null as given, return this for chaining, and
     * leave null handling to the constructor.
     */
    public static class Builder {

        private String productName = "";
        private String sdkName = "";
        private String productVersion = "";
        private String deviceType = "";
        private String deviceVersion = "";
        private String arch = "";
        private String deviceId = "";

        /**
         * Each setter's short name matches the JSON key that buildDeviceInfo writes for its field:
         * p_n, s_n, p_v, dt, d_v, arch and did.
         */
        public Builder setP_n(String p_n) {
            this.productName = p_n;
            return this;
        }

        public Builder setS_n(String s_n) {
            this.sdkName = s_n;
            return this;
        }

        public Builder setP_v(String p_v) {
            this.productVersion = p_v;
            return this;
        }

        public Builder setDt(String dt) {
            this.deviceType = dt;
            return this;
        }

        public Builder setD_v(String d_v) {
            this.deviceVersion = d_v;
            return this;
        }

        public Builder setArch(String arch) {
            this.arch = arch;
            return this;
        }

        public Builder setDid(String did) {
            this.deviceId = did;
            return this;
        }

        /**
         * Each call makes a new uploader with its own helper and group table, but every helper
         * sends its requests through the one shared LightRequestQueue.
         */
        public VSMLightUploader build() {
            return new VSMLightUploader(this);
        }
    }

    /**
     * pl and v come from constants set in the constructor and the rest from the builder. The keys
     * are non-null literals and the values are strings or an int, so put has no reason to throw;
     * the empty catch returns whatever was filled.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pl", platform);
            jsonObject.put("p_n", productName);
            jsonObject.put("p_v", productVersion);
            jsonObject.put("s_n", sdkName);
            jsonObject.put("v", version);
            jsonObject.put("dt", deviceType);
            jsonObject.put("d_v", deviceVersion);
            jsonObject.put("arch", arch);
            jsonObject.put("did", deviceId);

        } catch (JSONException ignored) {

        }

        return jsonObject;
    }

    private final int platform;
    private final String productName;
    private final String sdkName;
    private final String productVersion;
    private final String version;
    private final String deviceType;
    private final String deviceVersion;
    private final String arch;
    private final String deviceId;

    private final VSMLightUploaderHelper vsmLightUploaderHelper;

    private VSMLightUploader(Builder builder) {

        // platform and version are fixed here and cannot be set through the Builder.
        platform = 0;
        productName = builder.productName == null ? "" : builder.productName;
        productVersion = builder.productVersion == null ? "" : builder.productVersion;
        sdkName = builder.sdkName == null ? "" : builder.sdkName;
        version = "1.0.5";
        deviceType = builder.deviceType == null ? "" : builder.deviceType;
        deviceVersion = builder.deviceVersion == null ? "" : builder.deviceVersion;
        arch = builder.arch == null ? "" : builder.arch;
        deviceId = builder.deviceId == null ? "" : builder.deviceId;
        // Must stay after all field assignments, because buildDeviceInfo reads the final fields
        // and would see null or 0 for any not yet assigned.
        vsmLightUploaderHelper = new VSMLightUploaderHelper(buildDeviceInfo());
    }
}
