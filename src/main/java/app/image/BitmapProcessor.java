package app.image;

import android.graphics.Bitmap;

/**
 * 图像处理
 */
public interface BitmapProcessor {

    /**
     * 处理 bitmap
     */
    void process(Bitmap bitmap);


    /**
     * 返回处理后Bitmap 的内容缓存 key
     */
    String getPostprocessorCacheKey();

}
