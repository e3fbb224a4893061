// Stand-in for the Xiaohongshu share SDK image resource (SDK not served): a local Uri or a network URL.
package com.xingin.xhssharesdk.model.sharedata;

import android.net.Uri;

public class XhsImageResourceBean {
    private Uri uri;
    private String url;

    public XhsImageResourceBean(Uri uri) {
        this.uri = uri;
    }

    private XhsImageResourceBean() {
    }

    public static XhsImageResourceBean fromUrl(String url) {
        XhsImageResourceBean bean = new XhsImageResourceBean();
        bean.url = url;
        return bean;
    }
}
