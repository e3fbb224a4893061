package com.synerel.security.mobile.utils.light.uploader;

/**
 * Sends short reports (a code and a message) to the report server.
 */
public interface IVSMLightUploader {

    void setGroupProbability(String group, int probability);

    void upload(int showCode, String userMessage);

    void uploadSample(String group, int showCode, String userMessage);
}
