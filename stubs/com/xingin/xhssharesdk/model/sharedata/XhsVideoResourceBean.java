// Stand-in for the Xiaohongshu share SDK video resource (SDK not served).
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoResourceBean {
    private String url;

    public static XhsVideoResourceBean fromUrl(String url) {
        XhsVideoResourceBean bean = new XhsVideoResourceBean();
        bean.url = url;
        return bean;
    }
}
