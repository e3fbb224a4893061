/*
 * Protocol node for an asynchronously loaded box. It carries the data or a URL to load it from,
 * and the template inline, by URL or by preset name. It also holds separate protocols to render
 * while loading and after an error. The getters and setters only store values. sign gives every
 * such node the fixed signature "async_box", so the signature never varies with its data, URLs or
 * template.
 */
package com.synerel.lightart.protocol;

import org.json.JSONObject;

public class LAAsyncBoxProtocol extends LAProtocol {
    /**
     * 异步数据
     */
    private JSONObject mData;
    /**
     * 异步数据加载地址
     */
    private String mDataUrl;
    /**
     * 错误后的协议渲染
     */
    private LAProtocol mErrorProtocol;
    /**
     * 异步加载中视句协议
     */
    private LAProtocol mLoadingProtocol;
    /**
     * 预置模板名称
     */
    private String mPresetTemplateName;
    /**
     * 协议地址
     */
    private String mProtocolUrl;
    /**
     * 动态模板
     */
    private JSONObject mTemplate;
    /**
     * 下载模板的地址
     */
    private String mTemplateUrl;

    public JSONObject getData() {
        return mData;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    public LAProtocol getErrorProtocol() {
        return mErrorProtocol;
    }

    public LAProtocol getLoadingProtocol() {
        return mLoadingProtocol;
    }

    public String getPresetTemplateName() {
        return mPresetTemplateName;
    }

    public String getProtocolUrl() {
        return mProtocolUrl;
    }

    public JSONObject getTemplate() {
        return mTemplate;
    }

    public String getTemplateUrl() {
        return mTemplateUrl;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public void setDataUrl(String dataUrl) {
        mDataUrl = dataUrl;
    }

    public void setErrorProtocol(LAProtocol errorProtocol) {
        mErrorProtocol = errorProtocol;
    }

    public void setLoadingProtocol(LAProtocol loadingProtocol) {
        mLoadingProtocol = loadingProtocol;
    }

    public void setPresetTemplateName(String presetTemplateName) {
        mPresetTemplateName = presetTemplateName;
    }

    public void setProtocolUrl(String protocolUrl) {
        mProtocolUrl = protocolUrl;
    }

    public void setTemplate(JSONObject template) {
        mTemplate = template;
    }

    public void setTemplateUrl(String templateUrl) {
        mTemplateUrl = templateUrl;
    }

    /**
     * mSignature is assigned before super.sign, the same order every protocol subclass here
     * follows.
     */
    @Override
    public void sign() {
        mSignature = "async_box";
        super.sign();
    }
}
