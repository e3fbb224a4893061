/*
 * Downloads a video URL with OkHttp into the app's external downloads folder, then hands the file
 * to AlbumSaver to save it to the album. startDownload shows a progress dialog and runs the
 * blocking downloadVideo on a background task, and the result appears as a dismissed dialog and a
 * toast. enqueueDownload instead uses OkHttp's own async queue and reports a boolean to a
 * BooleanCallback, returning the Call so the caller can cancel it. Both paths share
 * writeToDownloads and buildFileName, so one URL always lands in the same file, and UI or callback
 * work is posted through TaskUtils.execTaskOnDispatcher.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.synerel.sdk.api.okhttp.OkHttpHelper;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.HashUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.dialog.DownloadMaterialDialog;
import com.jalsalia.vswxk.commons.utils.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds only static members, and abstract keeps it from being instantiated.
 */
public abstract class VideoDownloader {

    static void notifyCallback(BooleanCallback callback, boolean success) {
        dispatchCallback(callback, success);
    }

    static void saveStream(String url, InputStream inputStream, BooleanCallback callback) throws IOException {
        saveStreamWithCallback(url, inputStream, callback);
    }

    /**
     * Blocks on execute(), so it must run off the main thread, as startDownload arranges.
     * newBuilder keeps the shared client's pool and settings but sets connect and read timeouts to
     * six times the OkHttpHelper values, leaving the write timeout unchanged.
     */
    public static void downloadVideo(String url, final boolean showToast) {
        OkHttpClient client = DownloadUtil.getInstance().getClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.connectTimeout(OkHttpHelper.connectTimeoutSec * 6L, TimeUnit.SECONDS)
                .readTimeout(OkHttpHelper.readTimeoutSec * 6L, TimeUnit.SECONDS)
                .writeTimeout(OkHttpHelper.writeTimeoutSec, TimeUnit.SECONDS);
        OkHttpClient downloadClient = clientBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = downloadClient.newCall(request).execute();
            // 获取返回的数据
            // 使用response获取返回的数据，返回数据的类型是ResponseBody
            if (response.isSuccessful()) {
                // An IOException thrown while the body is written lands in the catch below, so a
                // partial write also ends in showDownloadFailed.
                saveStreamWithToast(url, response.body().byteStream(), showToast);
            } else {
                response.close();
                // The non-2xx branch and the IOException catch dismiss the progress dialog here.
                // Success dismisses it in showSaveResult.
                TaskUtils.execTaskOnDispatcher(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadFailed();
                    }
                }, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            TaskUtils.execTaskOnDispatcher(new Runnable() {
                @Override
                public void run() {
                    showDownloadFailed();
                }
            }, true);
        }
    }

    /**
     * Reports false on a network failure, a non-2xx response, a cancelled call or a write error.
     * On a successful write the result comes from notifyAlbumSaved instead.
     */
    public static Call enqueueDownload(String url, final BooleanCallback callback) {
        OkHttpClient client = DownloadUtil.getInstance().getClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.connectTimeout(OkHttpHelper.connectTimeoutSec * 6L, TimeUnit.SECONDS)
                .readTimeout(OkHttpHelper.readTimeoutSec * 6L, TimeUnit.SECONDS)
                .writeTimeout(OkHttpHelper.writeTimeoutSec, TimeUnit.SECONDS);
        OkHttpClient downloadClient = clientBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = downloadClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyCallback(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // 获取返回的数据
                    // 使用response获取返回的数据，返回数据的类型是ResponseBody
                    if (response.isSuccessful() && !call.isCanceled()) {
                        saveStream(url, response.body().byteStream(), callback);
                    } else {
                        response.close();
                        notifyCallback(callback, false);
                    }
                } catch (IOException e) {
                    notifyCallback(callback, false);
                }
            }
        });
        return call;
    }

    /**
     * The context is used only to show the dialog, and this path always asks for the success
     * toast.
     */
    public static void startDownload(Context context, final String url) {
        ProgressDialogHelper.showDialog(context);
        TaskUtils.execTask(new Runnable() {
            @Override
            public void run() {
                downloadWithToast(url);
            }
        });
    }

    /**
     * The name is hash characters 8 to 23 plus everything from the URL's last '.' when it follows
     * the last '/', for example "x/a.mp4" gives 16 hash characters + ".mp4". The same URL always
     * maps to the same file.
     */
    private static String buildFileName(String url) {
        String hashCode;
        try {
            // If the hash is shorter than 24 characters, substring throws and the full hash is
            // used as the name stem.
            hashCode = HashUtils.hash(url).substring(8, 24);
        } catch (Exception e) {
            hashCode = HashUtils.hash(url);
        }
        int dot = url.lastIndexOf(".");
        // The extension is kept only if the last dot comes after the last slash. For "a.b/v", the
        // dot is at 1 and the slash at 3, so no extension is added.
        return hashCode + (dot > url.lastIndexOf("/") ? url.substring(dot) : "");
    }

    private static void showDownloadFailed() {
        ProgressDialogHelper.dismissDialog();
        ToastUtils.showLongToast("视频下载失败");
    }

    private static void downloadWithToast(String url) {
        VideoDownloader.downloadVideo(url, true);
    }

    private static void invokeCallback(BooleanCallback callback, boolean result) {
        callback.onResult(result);
    }

    private static void showSaveResult(File file, boolean showToast) {
        ProgressDialogHelper.dismissDialog();
        // An empty path from saveVideo means the album save failed. Because the dialog is already
        // dismissed, a failure shows nothing.
        String path = new AlbumSaver(BaseApplication.getAppContext()).saveVideo(file.getAbsolutePath());
        if (!TextUtils.isEmpty(path) && showToast) {
            ToastUtils.showToast("保存视频成功");
        }
    }

    /**
     * When no DownloadMaterialDialog is showing, the callback is never invoked.
     */
    private static void notifyAlbumSaved(File file, BooleanCallback callback) {
        if (DownloadMaterialDialog.Companion.isShowing()) {
            String path = new AlbumSaver(BaseApplication.getAppContext()).saveVideo(file.getAbsolutePath());
            dispatchCallback(callback, !TextUtils.isEmpty(path));
        }
    }

    /**
     * A null callback is dropped here, and the enqueue paths rely on that. Posting to the
     * dispatcher keeps onResult off OkHttp's callback thread.
     */
    private static void dispatchCallback(final BooleanCallback callback, final boolean result) {
        if (callback == null) {
            return;
        }
        TaskUtils.execTaskOnDispatcher(new Runnable() {
            @Override
            public void run() {
                invokeCallback(callback, result);
            }
        }, true);
    }

    /**
     * Writes the stream to the downloads folder under buildFileName(url) and closes both streams.
     * FileOutputStream truncates, so a repeat download of the same URL overwrites the earlier file.
     */
    private static File writeToDownloads(String url, InputStream inputStream) throws IOException {
        String fileName = buildFileName(url);
        //文件写入本地
        File file = new File(BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            int len;
            while (-1 != (len = inputStream.read(buf))) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            fos.close();
            inputStream.close();
        }
        return file;
    }

    private static void saveStreamWithToast(String url, InputStream inputStream, boolean showToast) throws IOException {
        File file = writeToDownloads(url, inputStream);
        // The file is fully written on the calling thread before the result handling is posted, so
        // the posted task only dismisses the dialog, saves to the album and shows the toast.
        TaskUtils.execTaskOnDispatcher(new Runnable() {
            @Override
            public void run() {
                showSaveResult(file, showToast);
            }
        }, true);
    }

    private static void saveStreamWithCallback(String url, InputStream inputStream, final BooleanCallback callback) throws IOException {
        File file = writeToDownloads(url, inputStream);
        TaskUtils.execTaskOnDispatcher(new Runnable() {
            @Override
            public void run() {
                notifyAlbumSaved(file, callback);
            }
        }, true);
    }
}
