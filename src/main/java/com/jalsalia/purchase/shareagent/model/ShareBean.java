/*
 * Holds the content of one share (title, text, link, images, video and mini program data) and
 * turns its image URLs into local file paths before sharing. loadImage and loadMiniProgramImage
 * each read one URL field. An empty value reports 0 at once. A value starting with "http" is
 * fetched through FrescoHelper. Any other value is taken as a local path and reports 1. For remote
 * images the Fresco disk cache file is preferred, and the decoded bitmap is written out with
 * FileUtils only when no cached path is found. Results land in mImg or miniProgramImg, so callers
 * should read those fields only after the callback has fired.
 */
package com.jalsalia.purchase.shareagent.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import com.jalsalia.vswxk.utils.FileUtils;
import share.ShareCallback;

import java.io.File;
import java.util.List;

/**
 * 分享
 */
public class ShareBean {
    /**
     * 图片，本地图片
     */
    public static final int PIC_TYPE_LOCAL = 1;
    /**
     * 图片，远程图片
     */
    public static final int PIC_TYPE_REMOTE = 2;

    /**
     * Read and written through getId and setId.
     */
    public long mId;
    public String title;//分享的标题

    public String composedText;//合成分享文案
    public String desc;//分享的描述文字

    /**
     * Source for loadImage: a value starting with "http", which also matches "https", is treated
     * as remote, and any other non-empty value as a local file path.
     */
    public String imageURL;
    /**
     * Local path set by loadImage: the input path itself for a local image, or the cached or saved
     * file for a remote one.
     */
    public String mImg;
    /**
     * Local path set by loadMiniProgramImage from miniProgramImgUrl, resolved the same way as
     * mImg.
     */
    public String miniProgramImg;//微信小程序图片地址
    public String shareURL;//点击跳转页面的URL

    public String sceneSession;

    /**
     * Set by loadImage to PIC_TYPE_LOCAL or PIC_TYPE_REMOTE; it stays 0 until that method runs
     * with a non-empty imageURL.
     */
    public int picType;//图片类型:1 本地，2远程

    /**
     * Filled only for local images, with the same value as mImg.
     */
    public String localBitmap;//本地图片文件路径
    public int shareType;// 分享类型

    public String path;      //页面路径

    /**
     * Starts as "weixin"; the long constructor overwrites it with its argument, even when that
     * argument is null.
     */
    public String channel = "weixin";//渠道

    public String ticket;

    public String weixinSmallType;//微信小程序类型
    //小程序图片的URL地址
    public String miniProgramImgUrl;
    public boolean isEnableWxMainPro = false;
    public int shareStyle = 0 ;//分享内容样式
    //分享的多张图片
    public List<String> multiImgPathList;
    /**视频的URL**/
    public String videoUrl;

    public ShareBean() {
    }

    /**
     * desc is seeded with composedText, so both fields start equal; every other field keeps its
     * default.
     */
    public ShareBean(String sceneSession, long mId, String title, String composedText, String imageURL, String shareURL) {
        this.mId = mId;
        this.composedText = composedText;
        this.desc = composedText;
        this.imageURL = imageURL;
        this.title = title;
        this.shareURL = shareURL;
        this.sceneSession = sceneSession;
    }

    /**
     * Uses the same desc seeding as the short constructor; the type argument goes to shareType,
     * and imgs is stored as the given list reference.
     */
    public ShareBean(String sceneSession, long mId, String title, String composedText, String imageURL, String shareURL, String channel,
                     String path, boolean enableWxMainPro, int shareStyle, List<String> imgs, String miniProgramImgUrl, int type, String videoUrl) {
        this.mId = mId;
        this.composedText = composedText;
        this.desc = composedText;
        this.imageURL = imageURL;
        this.title = title;
        this.shareURL = shareURL;
        this.sceneSession = sceneSession;
        this.channel = channel;
        this.path = path;
        this.isEnableWxMainPro = enableWxMainPro;
        this.shareStyle = shareStyle;
        this.videoUrl = videoUrl;
        this.multiImgPathList = imgs;
        this.miniProgramImgUrl = miniProgramImgUrl;
        this.shareType = type;
    }

    @Override
    public String toString() {
        // Fields are appended one after another with no separator between them.
        StringBuilder builder = new StringBuilder();
        builder.append("title:" + title);
        builder.append("content:" + composedText);
        builder.append("img:" + imageURL);
        builder.append("url" + shareURL);
        builder.append("sceneSession:" + sceneSession);
        builder.append("desc:" + desc);
        builder.append("picType:" + picType);
        builder.append("shareType:" + shareType);
        builder.append("path:" + path);
        builder.append("channel:" + channel);
        return builder.toString();
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    /**
     * Returns the path of the Fresco disk cache file for url, or null when the image is not in the
     * cache. The method is synchronized on this bean, so lookups on one bean run one at a time.
     */
    public synchronized String getDiskFilePath(Context context, String url) {
        File file = FrescoHelper.urlRequest(url).getCachedFile();
        String path = null;
        if (file != null) {
            path = file.getPath();
        }
        return path;
    }

    public void loadImage(final Context context, final ShareCallback<ShareBean> callBack) {
        // A null or empty URL reports 0 immediately and leaves picType and mImg as they were.
        if (TextUtils.isEmpty(imageURL)) {
            callBack.onResult(0,null);
            return;
        }

        // Example: a value beginning with "https" passes this check and is loaded asynchronously,
        // while a value such as "share.jpg" is treated as local and reports 1 before the method
        // returns.
        if (imageURL.startsWith("http")) {
            final String url = imageURL;
            this.picType = ShareBean.PIC_TYPE_REMOTE;
            subscribe(context, url, callBack);
        } else {
            this.picType = ShareBean.PIC_TYPE_LOCAL;
            this.mImg = imageURL;
            this.localBitmap = imageURL;
            callBack.onResult(1,null);
        }
    }

    /**获取小程序的图片地址**/
    public void loadMiniProgramImage(final Context context, final ShareCallback<ShareBean> callBack) {
        // Splits on the same rules as loadImage, but picType is left alone and only miniProgramImg
        // is set.
        if (TextUtils.isEmpty(miniProgramImgUrl)) {
            callBack.onResult(0,null);
            return;
        }

        if (miniProgramImgUrl.startsWith("http")) {
            final String url = miniProgramImgUrl;
            subscribeMiniProgram(context, url, callBack);
        } else {
            this.miniProgramImg = miniProgramImgUrl;
            callBack.onResult(1,null);
        }
    }


    // 下载远程图片，优先使用磁盘缓存文件，否则保存位图到本地
    private void subscribe(final Context context, final String url, final ShareCallback<ShareBean> callBack) {
        // Asks Fresco for a decoded bitmap; the success handler and the failure handler each
        // report to the callback.
        FrescoHelper.urlRequest(url).asBitmap().setListener(new ImageSuccessListener() {

            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                // With a null context the cache lookup is skipped, so mImg keeps the value it
                // already had.
                if (context != null) {
                    mImg = getDiskFilePath(context, url);
                }
                // The bitmap is written to disk only when no path was found; a recycled bitmap can
                // no longer be read, so it is skipped.
                if (mImg == null) {
                    Bitmap bitmap = result.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The file name is built from the current time in milliseconds, so
                        // repeated shares write separate files instead of reusing one.
                        File file = FileUtils.saveBitmap(context, bitmap, System.currentTimeMillis() + "", "share");
                        if (file != null) {
                            mImg = file.getAbsolutePath();
                        }
                    }
                }
                // Reports 1 even when no path could be resolved, so callers should check mImg for
                // null.
                callBack.onResult(1,null);
            }
            @Override
            public void onFailure() {
                // A download or decode failure reports 0 and leaves mImg unchanged.
                callBack.onResult(0,null);
            }
        }).build().load();
    }

    /**获取小程序的图片**/
    private void subscribeMiniProgram(final Context context, final String url, final ShareCallback<ShareBean> callBack) {
        FrescoHelper.urlRequest(url).asBitmap().setListener(new ImageSuccessListener() {

            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                // Works like subscribe but writes miniProgramImg; a null context leaves that
                // field's earlier value in place.
                if (context != null) {
                    miniProgramImg = getDiskFilePath(context, url);
                }
                if (miniProgramImg == null) {
                    Bitmap bitmap = result.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        File file = FileUtils.saveBitmap(context, bitmap, System.currentTimeMillis() + "", "share");
                        if (file != null) {
                            miniProgramImg = file.getAbsolutePath();
                        }
                    }
                }
                // Reports 1 even when miniProgramImg is still null.
                callBack.onResult(1,null);
            }
            @Override
            public void onFailure() {
                callBack.onResult(0,null);
            }
        }).build().load();
    }


}
