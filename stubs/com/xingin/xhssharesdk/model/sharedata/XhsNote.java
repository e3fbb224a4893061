// Stand-in for the Xiaohongshu share SDK note (SDK not served): holds the media to share.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
    private XhsImageInfo imageInfo;
    private XhsVideoInfo videoInfo;

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public XhsNote setVideoInfo(XhsVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }
}
