/*
 * Downloads a URL into a local file without blocking the caller, using one shared OkHttpClient.
 * Results come back through ProgressCallback. getInstance always returns the single instance built
 * by the SINGLETON enum, whose constructor creates the client. download enqueues the request, and
 * OkHttp then runs onResponse or onFailure on its own background thread. onResponse streams the
 * body into the file in 2048-byte chunks and reports each new whole percentage.
 */
package com.jalsalia.vswxk.commons.utils;

import android.accounts.NetworkErrorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public class DownloadUtil {

    public interface ProgressCallback {
        /**
         * 进度回调
         * @param progress 进度值
         */
        void onProgress(int progress);

        /**
         * 回调成功
         * @param file 下载好的文件
         */
        void onSuccess(File file);

        /**
         * 回调失败
         * @param e 失败
         */
        void onFailure(Exception e);
    }

    /**
     * 网络连接总管
     */
    private OkHttpClient client;

    /**
     * The JVM initializes the enum constant once, on first use, under class-initialization
     * locking. The client is therefore set before any caller can obtain the instance.
     */
    private enum SINGLETON {
        INSTANCE;
        private final DownloadUtil downloadUtil;

        SINGLETON() {
            downloadUtil = new DownloadUtil();
            downloadUtil.setClient(new OkHttpClient());
        }

        private DownloadUtil getDownloadUtil() {
            return downloadUtil;
        }
    }

    /**
     * 单例获取下载工具
     */
    public static DownloadUtil getInstance() {
        return SINGLETON.INSTANCE.getDownloadUtil();
    }

    /**
     * 私有构造器
     */
    private DownloadUtil() {
    }

    /**
     * client为OkHttpClient，这个变量负责处理所有网络请求，网络请求将其封装到request实体中即可
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * client为OkHttpClient，这个变量负责处理所有网络请求，网络请求将其封装到request实体中即可
     */
    private void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * download方法则是供外界调用来实现下载功能，
     * 它内部首先将传入的url路径转换为request对象，然后使用OkHttpClient的newCall（request）方法得到得到call对象再把它加入异步调用队列，
     * 最后通过onResponse回调把下载下来的文件放入本地
     *
     * @param url      网络下载路径
     * @param outFile  文件存储路径
     * @param callback 回调接口
     */
    public void download(String url, final File outFile, final ProgressCallback callback) {

        Request request = new Request.Builder().url(url).build();

        // getClient() is not null here because the singleton constructor set it.
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and cancellations reach the caller as the original
                // IOException.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                int len;
                FileOutputStream outputStream = null;
                // A response outside 200–299 takes the else branch and is reported as a failure.
                if (response != null && response.isSuccessful()) {
                    try {
                        inputStream = response.body().byteStream();
                        // contentLength is -1 when the server sends no length. In that case e
                        // below is negative, so onProgress is not called.
                        final long total = response.body().contentLength();
                        long sum = 0;
                        // p holds the last reported percent. Starting it at -1 lets a first chunk
                        // that computes 0% still be reported.
                        int p = -1;
                        outputStream = new FileOutputStream(outFile);
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                            sum += len;
                            // Example: with total 10000 and sum 2048, the value is 20.48, which
                            // the cast truncates to 20.
                            int e = (int) ((sum * 1.0f / total) * 100);
                            // Reports only when the percent has risen by at least one point, so
                            // the callback fires at most once per whole percent.
                            if (e - p >= 1 || e == 100) {
                                p = e;
                                callback.onProgress(e);
                            }
                        }
                        outputStream.flush();
                        // onSuccess fires before the streams are closed. A failure while closing
                        // still calls onFailure afterwards.
                        callback.onSuccess(outFile);
                    } catch (Exception e) {
                        // Catches any exception while opening, reading or writing, including a
                        // FileOutputStream that cannot be created.
                        callback.onFailure(e);
                    } finally {
                        // Closing the input stream also releases the response body. A failure
                        // while closing is reported even after onSuccess has already run.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    // Closing the unsuccessful response frees its connection. The
                    // NetworkErrorException passed on carries no status code.
                    if (response != null) {
                        response.close();
                    }
                    callback.onFailure(new NetworkErrorException());
                }
            }
        });
    }
}
