/*
 * Publishes an existing video file to the device's shared video collection through MediaStore.
 * saveVideo stores the path in a field that both save routines read, then picks one by API level.
 * From Android 10 on, the file's bytes are copied into a new pending MediaStore item, which is
 * then made visible and its content URI returned. Below that, a row pointing at the file's own
 * path is inserted, the media scanner is notified, and the input path is returned unchanged. A
 * failed metadata read only leaves out the duration, width and height values.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalsalia.vswxk.commons.utils.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存视频到相册目录
 */
public class AlbumSaver {
    private final Context context;
    private String filePath;
    public AlbumSaver(@NonNull Context context) {
        // Keeps the application context, so the saver does not hold on to the Context passed in,
        // such as an Activity.
        this.context=context.getApplicationContext();
    }


    /**
     * 构造图片，视频通用描述数据
     */
    private ContentValues buildContentValues(File file){
        // Shared columns for the legacy insert: times are System.currentTimeMillis() milliseconds,
        // and DATA holds the absolute path so the row refers to the file where it already is
        // rather than to a copy.
        ContentValues content = new ContentValues();
        long time = System.currentTimeMillis();
        content.put(MediaStore.MediaColumns.TITLE, file.getName());
        content.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        content.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        content.put(MediaStore.MediaColumns.DATE_ADDED, time);
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.MediaColumns.SIZE, file.length());
        return content;
    }


    private String saveVideoLegacy(){
        File file=new File(filePath);
        // A missing file is only logged; the legacy path still returns the input path, so callers
        // cannot tell it from a success by the return value.
        if(!file.exists()){
            Log.d("AlbumSaver","file :"+filePath+" is not exists");
            return filePath;
        }
        try {

            ContentValues content =buildContentValues(file);
            content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            try{
                // Duration, width and height are read from the file's metadata; any Throwable here
                // is printed and the insert goes ahead without those columns.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);

                int duration = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int width = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                retriever.release();
                content.put(MediaStore.Video.Media.DURATION, duration);
                content.put(MediaStore.Video.Media.WIDTH, width);
                content.put(MediaStore.Video.Media.HEIGHT, height);
            }catch (Throwable e){
                e.printStackTrace();
            }
            // Inserts into the external video collection, then asks the media scanner to scan the
            // returned content URI. Any exception from either step is printed and swallowed.
            Uri sourceUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sourceUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;

    }

    private String saveVideoScoped(){
        try {
            File file=new File(filePath);
            if(!file.exists()){
                Log.d("AlbumSaver","file :"+filePath+" is not exists");
                // Unlike the legacy path, a missing file returns an empty string.
                return "";
            }

            // Built by hand without the DATA column, since on this path the file is copied into
            // storage MediaStore provides rather than referenced by path.
            ContentValues content = new ContentValues();
            long time = System.currentTimeMillis();
            content.put(MediaStore.MediaColumns.TITLE, file.getName());
            content.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            content.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
            content.put(MediaStore.MediaColumns.DATE_ADDED, time);
            content.put(MediaStore.MediaColumns.SIZE, file.length());
            content.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            try{
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                int duration = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int width = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = NumberUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                retriever.release();
                content.put(MediaStore.Video.Media.DURATION, duration);
                content.put(MediaStore.Video.Media.WIDTH, width);
                content.put(MediaStore.Video.Media.HEIGHT, height);
            }catch (Throwable e){
                e.printStackTrace();
            }
            content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING 1 keeps the new item hidden from other apps until its bytes are written;
            // the update at the end sets it back to 0.
            content.put(MediaStore.Images.Media.IS_PENDING,1);
            Uri sourceUri=MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = context.getContentResolver().insert(sourceUri, content);
            ParcelFileDescriptor pfd=null;
            FileOutputStream out =null;
            FileInputStream fis=null;
            try {

                // Opens the new item for writing and copies the source file into it in 1024-byte
                // chunks until read returns -1.
                pfd= context.getContentResolver().openFileDescriptor(uri, "w");
                out = new FileOutputStream(pfd.getFileDescriptor());
                fis = new FileInputStream(file);
                int len;
                byte[] bytes = new byte[1024];
                while ((len = fis.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }
                out.flush();
            } catch (IOException e) {
                // A copy IOException is only printed; the item is still marked not pending below
                // and its URI returned.
                e.printStackTrace();
            }finally {
                if (pfd!=null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                if (out!=null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis!=null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Clearing first makes the update change only IS_PENDING, leaving the columns set at
            // insert time as they are.
            content.clear();
            content.put(MediaStore.Images.Media.IS_PENDING,0);
            context.getContentResolver().update(uri, content, null, null);
            return uri.toString();
        } catch (Exception e) {
            // Exceptions that escape the steps above are rethrown unchanged to the caller of
            // saveVideo.
            throw e;
        }

    }



    public String saveVideo(String filePath){
        this.filePath=filePath;
        String url;
        // Q is API level 29; at and above it the scoped copy is used, otherwise the legacy
        // path-based insert.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            url=saveVideoScoped();

        }else{
            url=saveVideoLegacy();
        }

        return url;


    }
}
