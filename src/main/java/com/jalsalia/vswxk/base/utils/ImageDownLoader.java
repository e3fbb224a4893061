/*
 * Loads and stores bitmaps for remote, content and local image addresses. getBitmap looks in an
 * in-memory LRU cache, then a file in a given folder, then the network for http addresses, then a
 * local file path, and caches what it finds. The download and save methods run that work through
 * TaskUtils.execCallable and hand results to String, pair or int callbacks. A failed load or save
 * is reported as an empty string or a pair of nulls rather than an exception.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.collection.LruCache;

import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils;
import com.synerel.sdk.api.okhttp.OkHttpHelper;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.config.PermissionConfig;

/**
 * 图片下载，如果有缓存则取缓存，否则下载图片并保存到指定位置
 *
 */
public class ImageDownLoader {
    /**
     * Keyed by URL or file name strings; sizes are counted in kilobytes, matching the limit set in
     * initCacheAndPool.
     */
    private LruCache bitmapCache;
    private ExecutorService executor;
    private Hashtable requestMap;
    /**
     * Size of the fixed pool made in initCacheAndPool; the two-argument constructor sets it before
     * that call so the pool uses it.
     */
    private int threadCount = 10;//默认的线程数
    private final File cacheDir = FileUtils.ensureDir(PermissionConfig.wxkImageDir);
    private static final String TAG = FileUtils.getClassName(ImageDownLoader.class);

    public ImageDownLoader(Context context) {
        super();
        initCacheAndPool();
    }

    public ImageDownLoader(Context context, int threadCount) {
        super();
        this.threadCount = threadCount;
        initCacheAndPool();
    }


    /**
     * Blocks the calling thread on a synchronous OkHttp call. The client is derived from
     * DownloadUtil's shared client with the connect timeout doubled and the read timeout tripled,
     * so a 10 s connect and 15 s read setting become 20 s and 45 s. An IOException is logged and
     * gives null, as does a body BitmapFactory cannot decode.
     */
    private Bitmap fetchBitmapFromNetwork(String url) { // 耗时的下载操作

        Bitmap bm = null;
        OkHttpClient.Builder builder = DownloadUtil.getInstance().getClient().newBuilder();
        OkHttpClient client = builder.connectTimeout(OkHttpHelper.connectTimeoutSec * 2, TimeUnit.SECONDS).
                readTimeout(OkHttpHelper.readTimeoutSec * 3, TimeUnit.SECONDS).
                writeTimeout(OkHttpHelper.writeTimeoutSec, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().get().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            InputStream input = response.body().byteStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeStream(input, null, opts);
        } catch (IOException e) {
            Log.e(ImageDownLoader.class.getSimpleName(), "synchronizedGetImg", e);
        }
        return bm;
    }

    private void putBitmapToMemory(String url, Bitmap bitmap) {
        // An entry already cached under this key is kept, not replaced, and a null bitmap is never
        // stored.
        Bitmap bitmapBack = getBitmapFromMemory(url);
        if (bitmapBack == null && bitmap != null) {
            bitmapCache.put(url, bitmap);
        }
    }

    private Bitmap getBitmapFromMemory(String url) {
        return (Bitmap) bitmapCache.get(url);
    }

    private void initCacheAndPool() {
        // init cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // maxMemory is in kilobytes, so the cache gets one eighth of the heap limit: a 256 MB
        // limit gives 262144 KB and a cache of 32768 KB.
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache(cacheSize) {
            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // Bitmap byte size in KB: a 1080 by 1920 ARGB_8888 bitmap has 4320 row bytes, and
                // 4320 × 1920 / 1024 = 8100. Integer division counts a bitmap under 1 KB as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected int sizeOf(Object key, Object value) {
                return sizeOfBitmap((String) key, (Bitmap) value);
            }

        };

        requestMap = new Hashtable();
        // init fix size thread pool
        executor = Executors.newFixedThreadPool(threadCount);
    }

    public void cacheBitmap(String url,Bitmap bitmap){
        putBitmapToMemory(url,bitmap);
    }

    /**
     * Returns null for an empty URL; otherwise tries each source in turn, stopping at the first
     * that yields a bitmap.
     */
    public Bitmap getBitmap(String url, File targetFolder){
        if (TextUtils.isEmpty(url))
            return null;
        Bitmap bitmap=null;
        String fileName=FileUtils.getFileName(url);

        //先从缓存中读取
        bitmap=loadBitmapFromFile(fileName,targetFolder);

        //从网络中获取
        if (bitmap==null&&url.startsWith("http")){
            bitmap=fetchBitmapFromNetwork(url);
        }

        if (bitmap==null){
            String filePath=parseLocalPath(url);
            if (!TextUtils.isEmpty(filePath)){
                bitmap=BitmapFactory.decodeFile(filePath);
            }
        }


        // The result is cached under the full URL, and only when a file name could be derived from
        // it.
        if (bitmap!=null&&!TextUtils.isEmpty(fileName)){
            cacheBitmap(url, bitmap);
        }
        return bitmap;
    }


    private static String saveBitmapToFile(String fileName, File folder,Bitmap bitmap){
        //如果没有指定名字，就取当前毫秒数来命名
        if (TextUtils.isEmpty(fileName)){
            // An empty name becomes the current millisecond count plus .jpg; a name like a.png
            // becomes a.png.jpg, since only the suffix is checked.
            fileName = System.currentTimeMillis() + ".jpg";
        }else if (!fileName.endsWith(".jpg")){
            fileName=fileName +".jpg";
        }

        boolean isSaved = FileUtils.saveBitmap(folder, fileName, bitmap);
        String localPath = isSaved ? folder + "/" + fileName : "";
        return localPath;

    }

    public void saveBitmapAsync(Bitmap bitmap,File folder,String fileName,StringCallback callback ) {
        // Saving runs through TaskUtils.execCallable; its String result, a path or an empty
        // string, is cast and handed to the callback.
        TaskUtils.execCallable(() ->
            saveBitmapToFile(fileName,folder,bitmap)
        , (result) -> {
            ImageDownLoader.notifyResult(callback, result);
        });
    }

    public Bitmap loadBitmapFromFile(String url, File targetFolder){
        // The memory lookup uses the argument as given, while the file lookup uses the file name
        // derived from it.
        String fileName=FileUtils.getFileName(url);
        //先从缓存中读取
        if (getBitmapFromMemory(url) != null){
            return getBitmapFromMemory(url);
        }
        // Decodes only when the file exists with a size above zero; a file that fails to decode
        // yields null, which putBitmapToMemory does not store.
        if (FileUtils.fileExists(targetFolder, fileName) && FileUtils.getFolderSize(new File(targetFolder, fileName)) > 0) {
            Bitmap bitmap =BitmapFactory.decodeFile(targetFolder.getPath() + File.separator + fileName);
            putBitmapToMemory(url, bitmap);
            return bitmap;
        }

        return null;
    }


    private static String parseLocalPath(String url) {
        String localPath = null;
        if (!TextUtils.isEmpty(url)){
            if (url.startsWith("file://")){
                Uri uri=Uri.parse(url);
                localPath = uri.getPath();
            } else if (url.startsWith("/")){
                localPath=url;
            }
        }
        return localPath;
    }

    /**
     * get the executor service
     *
     * @return the executor service
     */
    public ExecutorService getExecutorService() {
        return executor;
    }


    public interface StringCallback{
        void onResult(String result);
    }

    private static void notifyResult(StringCallback callback, Object result ){
        callback.onResult((String) result);
    }
    public void saveBitmapToDir(Bitmap bitmap,File dir, StringCallback callback ){

        saveBitmapAsync(bitmap,dir,null,callback);
    }

    public void saveBitmapToDefaultDir(Bitmap bitmap, StringCallback callback ){

        saveBitmapToDir(bitmap, cacheDir,callback);
    }



    private String downloadToLocal(String url){
        Bitmap bitmap = null;
        String localPath = "";
        try {
            if (URLUtil.isContentUrl(url)) {
                bitmap = BmpUtils.readBmp(BaseApplication.getAppContext(), url, null);
            }
            // True only when the bitmap came from a content URI, which this method never puts in
            // the memory cache, so only that bitmap is recycled after saving; bitmaps from
            // getBitmap may still be held by the cache.
            boolean uncached = bitmap != null;
            if (bitmap == null) {
                bitmap = getBitmap(url, cacheDir);
            }
            if (bitmap != null) {
                String fileName = FileUtils.getFileName(url);
                // With no derivable file name the path is empty, so the method returns an empty
                // string even if the save step runs.
                String path = !TextUtils.isEmpty(fileName) ? cacheDir + "/" + fileName : "";
                boolean isSaved = FileUtils.saveBitmap(new File(PermissionConfig.wxkImageDir), fileName, bitmap);
                if (!isSaved) {
                    throw new IOException("保存本地图片失败");
                }
                if (uncached) {
                    bitmap.recycle();
                }
                localPath = path;
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadToLocal", e);
            // 下载或保存失败时返回空路径
        }
        return localPath;
    }

    /**
     * 下载网络图片到本地 若图片已经缓存了就不再下载直接返回
     *
     * @param url      下载地址
     * @param callback
     */
    public void downloadAsync(String url, StringCallback callback) {
        Log.i(ImageDownLoader.class.getSimpleName(), "download:" + url);
        // The callback gets the local path, or an empty string when nothing was downloaded or
        // saved.
        TaskUtils.execCallable(()->{
           return  downloadToLocal(url);

        },(result) ->{
           notifyStringResult(callback, result);
        });
    }
    public interface PairCallback{
        void onResult(String url, String localFilePath);
    }

    /**
     * Returns (null, null) when no bitmap is found or any step throws. Otherwise it returns the
     * pair from ShareImageUtils unchanged when saveToCacheDir is false, or (url, local path) after
     * saving under the URL's file name.
     */
    private  Pair loadBitmapPair(String url,boolean saveToCacheDir){
        Bitmap bitmap = null;
        String localPath = "";
        try {
            if (URLUtil.isContentUrl(url)) {
                bitmap = BmpUtils.readBmp(BaseApplication.getAppContext(), url, null);
            }
            if (bitmap == null) {
                bitmap = getBitmap(url, cacheDir);
            }
            if (bitmap == null) {
                return new Pair(null, null);
            }

            if (!saveToCacheDir){
                Pair p=ShareImageUtils.saveBitmapWithUriOrStream(bitmap);
                return p;

            }else{
                String fileName = FileUtils.getFileName(url);
                localPath = !TextUtils.isEmpty(fileName) ? cacheDir + "/" + fileName : "";
                boolean isSaved = FileUtils.saveBitmap(new File(PermissionConfig.wxkImageDir), fileName, bitmap);
                if (!isSaved) {
                    throw new IOException("保存本地图片失败");
                }
                return new Pair(url, localPath);
            }
        }catch (Exception e){
            // 失败时返回空结果
        }
        return new Pair(null, null);
    }

    private static void notifyPairResult(PairCallback callback, Object result ){
        if (result==null){
            callback.onResult(null,null);
        }else{
            Pair<String,String> p= (Pair<String, String>) result;
            callback.onResult(p.first,p.second);
        }
    }

    /**
     * 下载网络图片到本地
     * @param url
     * @param saveToCacheDir 是否保存到缓存目录并返回本地路径，否则交由ShareImageUtils保存
     * @param callback
     */

    public void downloadBitmapAsync(String url, boolean saveToCacheDir, PairCallback callback) {
        Log.i(ImageDownLoader.class.getSimpleName(), "download:" + url);
        TaskUtils.execCallable(()->{

            return loadBitmapPair(url,saveToCacheDir);
        },(result)->{
            notifyPairResult(callback,result);
        });
    }

    public interface IntCallback{
        void onResult(int result);
    }
    /**
     * 批量下载网络图片到本地
     *
     * @param urls     图片下载地址列表
     * @param callback 全部成功回调1，失败回调0
     */
    public void downloadChain(List urls, final int position, int total, IntCallback callback) {

        // A null or empty list reports 0 at once without downloading anything.
        if (urls == null || urls.isEmpty()) {
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }

        // position must be a valid index into urls; only one address is downloaded per call, and
        // the next starts from this one's callback.
        final String url = (String) urls.get(position);

        ImageDownLoader.StringCallback downloadCallback = (paramLocalPath) ->{
           onSingleDownloaded(position ,total,urls, callback,paramLocalPath);
        };

        ImageDownLoader.this.downloadAsync(url, downloadCallback);
    }

    private void onSingleDownloaded(int position, int total, List urls, IntCallback callback, String localPath ){
        boolean isDownloaded = !TextUtils.isEmpty(localPath);
        // The last item is judged by total, not by the list size: for three URLs started at
        // position 0 with total 3, downloads run 0, 1, 2 and the callback gets 1 after item 2
        // succeeds.
        boolean isLastItem = position == total-1;
        if (isDownloaded) {
            if (!isLastItem) {
                downloadChain(urls, position + 1, total, callback);
            } else if (callback != null) {
                callback.onResult(1);
            }

        } else {
            // The first failed download stops the chain and reports 0; later addresses are not
            // tried.
            if (callback != null) {
                callback.onResult(0);
            }
        }

    }

    private static void notifyStringResult(StringCallback callback, Object result ){
        String localFilePath = (String) result;
        String localPath = TextUtils.isEmpty(localFilePath) ? "" : localFilePath;
        callback.onResult(localPath);
    }
}
