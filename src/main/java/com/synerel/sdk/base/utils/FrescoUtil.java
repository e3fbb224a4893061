/*
 * Wraps the Fresco image pipeline. It builds image requests from URL strings, attaches them to
 * Drawee views, and checks or fills Fresco's memory and disk caches. The loaders turn a URL into
 * an ImageRequest (an empty URL becomes Uri.EMPTY) and set a controller on the view. They may also
 * subscribe to a second decode of the same request; all such callbacks run on one shared
 * single-thread executor, and a failed load can be retried once with a local URL posted back to
 * the view. The cache queries rebuild cache keys through the key factory of a lazily built
 * pipeline config. Small helpers rewrite image URL suffixes by screen width and wrap list-scroll
 * delay checks.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.androidquery.util.Common;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.AndroidPredicates;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.utils.UtileTools;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FrescoUtil {

    /**
     * Built on the first getImagePipelineConfig call and reused afterwards, so the Context passed
     * to later calls is ignored.
     */
    private static ImagePipelineConfig mImagePipelineConfig;

    /**
     * Disk cache limits in bytes, used when the device reports low or very low disk space. With
     * ByteConstants.MB being 1024*1024, these are 31,457,280 and 10,485,760 bytes.
     */
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;

    // 最大图片的磁盘缓存,默认50m
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;

    // 详情页普通图url后缀（宽度小于1080）
    public static final String NORMAL_DETAI_SCREEN = "_473x473_75.jpg";
    // 详情页大图url后缀（宽度不小于1080）
    public static final String BIG_DETAIL_SCREEN = "_710x710_75.jpg";

    // 列表页小图url后缀（宽度不大于1080）
    public static final String NORMAL_LIST_SCREEN = "_304x384_75.jpg";
    // 列表页大图url后缀（宽度大于1080）
    public static final String BIG_LIST_SCREEN = "_456x576_75.jpg";

    private static final String FAKE_URL = "";
    /**
     * Name of the disk cache folder, created under the app's cache directory by
     * getImagePipelineConfig.
     */
    public final static String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    /**
     * Replaces every ".jpg" in the URL with a size suffix; null or empty input is returned
     * unchanged. For example, width 1080 turns "a/b.jpg" into "a/b_710x710_75.jpg", and width 720
     * gives "a/b_473x473_75.jpg". A URL without ".jpg" comes back as it was.
     */
    public static String getDetailUrlCut(int width_screen, String _imgUrl) {
        if (!TextUtils.isEmpty(_imgUrl)) {
            if (width_screen >= 1080) {
                _imgUrl = _imgUrl.replace(".jpg", BIG_DETAIL_SCREEN);
            } else {
                _imgUrl = _imgUrl.replace(".jpg", NORMAL_DETAI_SCREEN);
            }
        }
        return _imgUrl;
    }

    /**
     * Same rewrite as getDetailUrlCut, but the threshold is strict. Width 1080 still gets the
     * small suffix ("a/b_304x384_75.jpg"), and only 1081 or more gets "_456x576_75.jpg".
     */
    public static String getProductListUrlCut(int width_screen, String _imgUrl) {
        if (!TextUtils.isEmpty(_imgUrl)) {
            if (width_screen > 1080) {
                _imgUrl = _imgUrl.replace(".jpg", BIG_LIST_SCREEN);
            } else {
                _imgUrl = _imgUrl.replace(".jpg", NORMAL_LIST_SCREEN);
            }
        }
        return _imgUrl;
    }


    /**
     * 是否要滚动加载下图片，这里做一次包装方便调用
     */
    public static boolean shouldDelay(final int position, final View convertView, final ViewGroup parent) {
        // Returns false when the parent is null or not an AbsListView, so the caller loads at
        // once.
        boolean result = false;
        if (parent != null && parent instanceof AbsListView) {
            // Makes sure the list carries its Common instance before delegating. This is the same
            // object that scrolled installs as the list's scroll listener.
            ensureOnScrollListener(parent);
            result = Common.shouldDelay(position, convertView, parent, "");
        }
        return result;
    }

    /**
     * Reads the Common stored on the view under a fixed tag key, and creates and stores one on
     * first use. Because the read and the write use the same key, each list keeps a single
     * instance across calls.
     */
    private static Common ensureOnScrollListener(final ViewGroup parent) {
        // 以固定的tag key保存滚动监听
        Common common = (Common) parent.getTag(1090453506);
        if (common == null) {
            common = new Common();
            parent.setTag(1090453506, common);
        }
        return common;
    }

    /**
     * 通知滚动状态
     */
    public static void scrolled(AbsListView.OnScrollListener listener,ViewGroup parent){
        if (parent != null && parent instanceof AbsListView) {
            // Installs the list's shared Common as its scroll listener and hands the caller's
            // listener to it through forward. Without this, the caller's own listener would not be
            // the one set on the list.
            Common common = ensureOnScrollListener(parent);
            ((AbsListView) parent).setOnScrollListener(common);
            common.forward(listener);
        }
    }

    private static void loadImageInner(final DraweeView simpleDraweeView, final String imgUrl, final String localImgUrl, final boolean progressive, final boolean fromCache) {
        // Overload that never applies the gray postprocessor.
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, progressive, fromCache, false);
    }

    public static void loadImgFromRes(final DraweeView simpleDraweeView, final int img){
        // Loads an app resource by id. Unlike the URL loaders, it does not reuse the view's old
        // controller and has no fallback.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(img)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();

        simpleDraweeView.setController(controller);
    }

    /**
     * 加载图片
     *
     * @param simpleDraweeView fresco控件
     * @param imgUrl           图片url
     */
    private static void loadImageInner(final DraweeView simpleDraweeView, final String imgUrl, final String localImgUrl, final boolean progressive, final boolean fromCache, final boolean toGray) {
        // A null or empty URL becomes Uri.EMPTY instead of failing in Uri.parse.
        Uri uri = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            uri = Uri.parse(imgUrl);
        } else {
            uri = Uri.EMPTY;
        }
        /**
         * 设置渐进渲染，此功能只适用于JPEG图像。渐进呈现允许图像在完全下载之前显示。
         * 如果要使用此功能，还需要一个自定义的ImagePipelineConfig：
         */
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(progressive)
                .setPostprocessor(toGray ? new MyPostprocessor() : null)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true) //循环
                .setOldController(simpleDraweeView.getController())
                .build();

        simpleDraweeView.setController(controller);
        //本地和内存没有缓存，先加载高分辨率的图失败回滚
        if (!fromCache && !TextUtils.isEmpty(localImgUrl)) {
            subscribe(request, simpleDraweeView, imgUrl, localImgUrl, progressive, fromCache);
        }

        Log.i(FrescoUtil.class.getName(), "loadImageInner:progressive=" + progressive + ",fromCache=" + fromCache + "," + imgUrl);
    }

    //判断图片是否已经下载完毕
    private static void subscribe(final ImageRequest request, final DraweeView simpleDraweeView,
                                  final String imgUrl, final String localImgUrl, final boolean progressive, final boolean fromCache) {
        // Watches a separate decode of the same request. The callbacks run on mExecutor, not on
        // the UI thread.
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Progressive JPEGs deliver intermediate results; those return here, and
                        // only the finished result is logged.
                        if (!dataSource.isFinished()) {
                            // Fresco自定义dataSource:加载中
                            return;
                        }
                        // 加载图片成功
                        Log.i(FrescoUtil.class.getSimpleName(), "onNewResultImpl--" + imgUrl);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        Log.i(FrescoUtil.class.getSimpleName(), "onFailureImpl--" + imgUrl);
                        // 加载图片失败
                        if (!TextUtils.isEmpty(localImgUrl)) {
                            // Posting moves the reload onto the view's UI thread, since this
                            // callback runs on the background executor and setController touches
                            // the view.
                            simpleDraweeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadImageInner(simpleDraweeView, localImgUrl, null, progressive, fromCache);
                                    } catch (Exception e) {
                                        Log.e(FrescoUtil.class.getSimpleName(), "subscribe", e);
                                    }
                                }
                            });
                        }
                    }
                };

        try {
            // Exceptions from starting the fetch are logged and swallowed, so the view keeps its
            // controller but no fallback is armed.
            Fresco.getImagePipeline().fetchDecodedImage(request, simpleDraweeView.getContext()).subscribe(dataSubscriber, mExecutor);
        } catch (Exception e) {
            Log.e(FrescoUtil.class.getSimpleName(), "subscribe", e);
        }

    }

    /**
     * One shared background thread delivers every subscriber callback in this class in order, so a
     * slow callback delays all the others.
     */
    private final static Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * 判断此缓存的磁盘缓存里面是否有缓存存在(Fresco)
     */
    public static boolean hasDiskCache(Context context, String url) {
        // Checks only the main disk cache, the DEFAULT choice.
        return hasDiskCache(context, url, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * 判断此图片是否已经缓存到memory 里面去(Fresco)
     */
    public static boolean hasMemoryCache(Context context, String url) {
        // Starts true and becomes false only when the memory lookup returns nothing.
        boolean result = true;
        Uri uri = null;
        if(TextUtils.isEmpty(url)){
            uri = Uri.EMPTY;
        }else{
            uri = Uri.parse(url);
        }
        // The key is rebuilt from the URL with the same progressive rule used by
        // cacheBitmapInMemory, so this check and that writer build their keys the same way.
        CacheKeyFactory cacheKeyFactory = getImagePipelineConfig(context).getCacheKeyFactory();
        // uri 就是单纯地图片url的Uri地址
        CacheKey cacheKey = cacheKeyFactory.getBitmapCacheKey(
                ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(FrescoUtil.progressive(true, url))
                        .build(),
                context.getApplicationContext()
        );

        CloseableReference<CloseableImage> inMemoryCache =
                Fresco.getImagePipelineFactory()
                        .getBitmapCountingMemoryCache()
                        .get(cacheKey);
        // A hit returns a new reference that must be closed, and closeSafely does that. It also
        // accepts the null from a miss.
        if (inMemoryCache == null) {
            result = false;
        }
        CloseableReference.closeSafely(inMemoryCache);
        return result;
    }

    /**
     * 获取磁盘存在的文件路径（Fresco独有）
     */
    public static String getDiskFilePath(Context context, String url) {
        Uri uri = null;
        if(TextUtils.isEmpty(url)){
            uri = Uri.EMPTY;
        }else{
            uri = Uri.parse(url);
        }
        CacheKeyFactory cacheKeyFactory = getImagePipelineConfig(context).getCacheKeyFactory();
        // Disk files are stored under encoded-image keys, so the encoded key is used here, not the
        // bitmap key.
        CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(
                ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .build(),
                context.getApplicationContext()
        );
        //平常我们使用的都是 getMainFileCache 主要图片缓存磁盘
        BinaryResource resource =
                Fresco.getImagePipelineFactory()
                        .getMainFileCache()
                        .getResource(cacheKey);
        String localPath = null;
        // Returns null when the main disk cache has no entry. Otherwise it casts to
        // FileBinaryResource to read the file's absolute path.
        if (resource != null) {
            localPath = ((FileBinaryResource) resource).getFile().getAbsolutePath();
        }
        return localPath;
    }


    /**
     * 判断此缓存的磁盘缓存里面是否有缓存存在(Fresco)
     */
    public static boolean hasDiskCache(Context context, String uri, ImageRequest.CacheChoice cacheChoice) {
        boolean result = false;
        Uri originalUri = null;
        if(TextUtils.isEmpty(uri)){
            originalUri = Uri.EMPTY;
        }else{
            originalUri = Uri.parse(uri);
        }
        CacheKeyFactory cacheKeyFactory = getImagePipelineConfig(context).getCacheKeyFactory();
        CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(
                ImageRequestBuilder
                        .newBuilderWithSource(originalUri)
                        .build(),
                context.getApplicationContext()
        );
        // Only SMALL and DEFAULT are looked up; any other CacheChoice falls to default and reports
        // false.
        switch (cacheChoice) {
            case SMALL:
                result = Fresco.getImagePipelineFactory()
                        .getSmallImageFileCache()
                        .hasKey(cacheKey);
                break;
            case DEFAULT:
                result = Fresco.getImagePipelineFactory()
                        .getMainFileCache()
                        .hasKey(cacheKey);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 清空内存缓存（Fresco）
     */
    public static void cleanMemoryCache() {
        /**
         * This method will attempt to remove all of the cached elements, and will
         * return after having done so.
         * It will remove only elements that were not already leased as LeaseState state.
         * @param predicate a Predicate to filter the eligible items
         */
        Fresco.getImagePipelineFactory()
                .getBitmapMemoryCache()
                .removeAll(AndroidPredicates.<CacheKey>True());
    }

    /**
     * 重置内存缓存里面对这个图片的内容
     */
    public static void cacheBitmapInMemory(Context context, String uri, Bitmap bitmap) {

        // A null or empty URL maps to Uri.EMPTY, matching the other key builders.
        Uri u = TextUtils.isEmpty(uri)?Uri.EMPTY:Uri.parse(uri);
        CacheKeyFactory cacheKeyFactory = getImagePipelineConfig(context).getCacheKeyFactory();
        CacheKey cacheKey = cacheKeyFactory.getBitmapCacheKey(
                ImageRequestBuilder
                        .newBuilderWithSource(u)
                        .setProgressiveRenderingEnabled(FrescoUtil.progressive(true, uri))
                        .build(),
                context.getApplicationContext()
        );
        // The releaser does nothing, so when Fresco drops this entry it does not free the bitmap;
        // the caller keeps ownership of it.
        CloseableImage image = CloseableStaticBitmap.of(
                bitmap,
                new ResourceReleaser<Bitmap>() {
                    @Override
                    public void release(Bitmap value) {
                        // do nothing
                    }
                },
                ImmutableQualityInfo.FULL_QUALITY, 0
        );
        CloseableReference<CloseableImage> reference =
                CloseableReference.<CloseableImage>of(image);
        // cache returns its own reference to the stored value, or null. Closing both it and the
        // local reference leaves this method holding nothing, while the memory cache keeps its own
        // copy.
        CloseableReference<CloseableImage> cached =
                Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().cache(cacheKey, reference);
        CloseableReference.closeSafely(cached);
        CloseableReference.closeSafely(reference);
    }


    /**
     * Enables progressive rendering only if requested and the URL ends in "jpg". For example,
     * "x.jpg" gives true, "x.jpeg" gives false, and a null URL gives false.
     */
    private static boolean progressive(boolean progressive, String imgUrl) {
        return progressive && imgUrl != null && imgUrl.endsWith("jpg");
    }


    /**
     * Fetches without any view. When fromCache is true, only the bitmap memory cache is queried;
     * otherwise a full decode runs, which may hit the disk or the network. The subscriber is
     * called on mExecutor, and if starting the fetch throws, the error is only logged and the
     * subscriber is never called.
     */
    public static void justFetchImage(final Context context, final String imgUrl, boolean fromCache, DataSubscriber dataSubscriber){
        Uri uri = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            uri = Uri.parse(imgUrl);
        } else {
            uri = Uri.EMPTY;
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        try {
            if (fromCache) {
                Fresco.getImagePipeline().fetchImageFromBitmapCache(request, context).subscribe(dataSubscriber, mExecutor);
            } else {
                Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(dataSubscriber, mExecutor);
            }
        } catch (Exception e) {
            Log.e(FrescoUtil.class.getSimpleName(), "subscribe", e);
        }
    }

    public static void prefetchToBitmapCache(final Context context, final String imgUrl){
        // Fire-and-forget prefetch with no completion callback.
        prefetchToBitmapCache(context,imgUrl,null);
    }
    /**
     * 预加载到Bitmap缓存
     */
    public static void prefetchToBitmapCache(final Context context, final String imgUrl, DataSubscriber dataSubscriber) {

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(TextUtils.isEmpty(imgUrl) ? Uri.EMPTY : Uri.parse(imgUrl))
                .build();

        DataSource<Void> dataSource = Fresco
                .getImagePipeline()
                .prefetchToBitmapCache(request, context);
        // With a null subscriber the prefetch still runs; nobody is told when it ends.
        if(dataSubscriber!=null){
            dataSource.subscribe(dataSubscriber, mExecutor);
        }
    }


    public static void loadImageProgressive(DraweeView simpleDraweeView, String imgUrl, String localImgUrl, boolean fromCache, boolean gray) {
        // Progressive overload with an explicit gray flag; the other loaders below pass
        // progressive and fromCache through without graying.
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, true, fromCache, gray);
    }

    public static void loadImageProgressive(DraweeView simpleDraweeView, String imgUrl, String localImgUrl, boolean fromCache) {
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, true, fromCache);
    }

    public static void loadImageProgressive(DraweeView simpleDraweeView, String imgUrl, String localImgUrl) {
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, true, false);
    }

    public static void loadImage(DraweeView simpleDraweeView, String imgUrl, String localImgUrl) {
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, false, false);
    }

    public static void loadImage(DraweeView simpleDraweeView, String imgUrl, String localImgUrl, boolean fromCache) {
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, false, fromCache);
    }

    public static void loadImageByCallBack(DraweeView simpleDraweeView, String imgUrl, String localImgUrl, boolean fromCache, DataSubscriber dataSubscriber) {
        // The arguments land as progressive=false, gray=false, then fromCache and anim=true.
        loadImageInner(simpleDraweeView, imgUrl, localImgUrl, false, false, fromCache, true, dataSubscriber);
    }

    /**
     * Sets a controller on the view like the six-argument loader, then also starts a separate
     * decode of the same request and delivers its result to dataSubscriber on mExecutor. The local
     * URL and anim arguments are not used here, and no fallback load takes place. Exceptions from
     * starting the decode are logged and swallowed.
     */
    public static void loadImageInner(DraweeView simpleDraweeView, String imgUrl, String localImgUrl, boolean progressive, boolean gray, boolean fromCache, boolean anim, DataSubscriber dataSubscriber) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            uri = Uri.parse(imgUrl);
        } else {
            uri = Uri.EMPTY;
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(progressive)
                .setPostprocessor(gray ? new MyPostprocessor() : null)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true) //循环
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
        try {
            Fresco.getImagePipeline().fetchDecodedImage(request, simpleDraweeView.getContext()).subscribe(dataSubscriber, mExecutor);
        } catch (Exception e) {
            Log.e(FrescoUtil.class.getSimpleName(), "subscribe", e);
        }
        Log.i(FrescoUtil.class.getName(), "loadImageInner:progressive=" + progressive + ",fromCache=" + fromCache + "," + imgUrl);
    }

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // The config is created only on the first call. Its disk cache sits under the app's cache
        // directory, in IMAGE_PIPELINE_CACHE_DIR, with a 50 MB normal limit shrinking to 30 MB and
        // 10 MB as disk space runs low.
        if (mImagePipelineConfig == null) {
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName(FrescoUtil.IMAGE_PIPELINE_CACHE_DIR)
                    .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                    .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                    .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE).build();

            mImagePipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setProgressiveJpegConfig(FrescoUtil.newSimpleProgressiveJpegConfig())
                    // 设置image磁盘存储
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .build();
        }
        return mImagePipelineConfig;
    }

    /**
     * 渐近显示
     */
    public static SimpleProgressiveJpegConfig newSimpleProgressiveJpegConfig() {
        // These are the scan numbers at which a progressive JPEG is decoded again: after the 2nd,
        // 4th, 6th, 8th and 10th scans.
        final List<Integer> list = Arrays.asList(2, 4, 6, 8, 10);
        return new SimpleProgressiveJpegConfig(new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override
            public List<Integer> getScansToDecode() {
                return list;
            }

            @Override
            public int getGoodEnoughScanNumber() {
                // The list has five entries, so scan 5 counts as good enough. That is not one of
                // the scans listed above.
                return list.size();
            }
        });
    }


    public static void displayLocalGifFromNetwork(SimpleDraweeView simpleDraweeView, int source_img) {
        // Builds a "res"-scheme URI from the resource id, so Fresco loads the image from the app's
        // resources. Animations play as soon as they are ready.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(source_img))
                .build();

        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();

        simpleDraweeView.setController(draweeController);
    }

    /**
     * Chosen by the gray and toGray flags of the loaders. BasePostprocessor hands this method a
     * bitmap that it changes in place, which here is done through UtileTools.grayBmp.
     */
    public static class MyPostprocessor extends BasePostprocessor {
        @Override
        public void process(Bitmap bitmap) {
            //处理bitmap
            UtileTools.grayBmp(bitmap);
        }
    }
}
