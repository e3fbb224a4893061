/*
 * Mutable set of image pick and crop defaults: cropping on with a 1:1 aspect, 120×120 output, any
 * image MIME type, and saving to the album.
 */
package com.jalsalia.vswxk.base.utils;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageOptions {

    /**
     * Holds the enum constant's name, "JPEG".
     */
    public static final String DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    // 输出图片
    public Uri outputUri = UriHelper.getOutputUri();

    public String mimeType = "image/*";

    // 压缩格式
    public String compressFormat = DEFAULT_FORMAT;

    public String returnFlag = "true";

    // 是否需要裁剪
    public boolean enableCrop = true;

    /**
     * 是否是圆形裁剪区域
     */
    public boolean circleCrop = false;

    public boolean scaleEnabled = true;

    /**
     * 保存在相片中
     */
    public boolean saveToAlbum = true;
    // 裁剪比例
    public int aspectX = 1;

    public int aspectY = 1;

    // 分辨率
    public int outputX = 120;

    public int outputY = 120;
}
