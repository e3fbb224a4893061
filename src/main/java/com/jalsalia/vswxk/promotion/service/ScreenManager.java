package com.jalsalia.vswxk.promotion.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页首屏截图：保存到应用缓存目录的固定文件，分享时作为分享图
 */
public class ScreenManager {

    private static final String SCREEN_FILE_NAME = "web_first_screen.jpg";

    /**
     * 首屏截图文件路径
     */
    public static String getScreenFilePath() {
        return new File(BaseApplication.getAppContext().getCacheDir(), SCREEN_FILE_NAME).getAbsolutePath();
    }

    /**
     * 只截取http(s)网页
     */
    public static boolean shouldScreenShot(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 截取当前页面内容并保存，返回文件路径；截取失败返回null
     */
    public static String saveScreenBitmapUseVipLog(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View view = ((Activity) context).getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        String path = getScreenFilePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return path;
    }
}
