/*
 * Wraps the Fresco image pipeline to load URLs or resources into DraweeViews, to query and fill
 * its memory and disk caches, and to build one shared pipeline configuration. Loading goes through
 * loadImageInner, which builds a single ImageRequest and controller. When a fallback URL is given
 * and cache-only mode is off, a separate subscription watches the same request and, on failure,
 * reloads the view from the fallback on the UI thread. Cache helpers take their keys from the
 * cache key factory of the lazily built config, and every subscriber callback here runs on one
 * shared background thread. A small list helper keeps per-list scroll state in a view tag.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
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

    private static final String FAKE_URL = "";

    /**
     * One thread handles every subscriber callback in this class, so callbacks run one at a time,
     * in submission order, and never on the UI thread. Code that touches views from them has to
     * post back, as the failure handler in subscribe does.
     */
    private static final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Stays null until the first getImagePipelineConfig call, which builds it once; every later
     * caller gets that same instance.
     */
    private static ImagePipelineConfig mImagePipelineConfig;



    /**
     * Returns false for a null parent or any parent that is not an AbsListView, so such callers
     * never delay. Otherwise the decision is passed to the Common stored on that list.
     */
    public static boolean shouldDelay(final int itemPosition, final View itemView, final ViewGroup adapterView) {

        //只对ListView,GridView这种列表布局适配
        if (adapterView == null || !(adapterView instanceof AbsListView))
            return false;

        // Because the Common is created here on first use, shouldDelay and scrolled share one
        // instance for a given list.
        final Common common = ensureOnScrollListener(adapterView);

        return common.shouldDelay(itemPosition, itemView, adapterView, FAKE_URL);
    }

    /**
     * Lazily attaches one Common per list view under a fixed tag key. Later calls get the same
     * instance back, so its state lives as long as the view.
     */
    private static Common ensureOnScrollListener(final ViewGroup adapterView) {
        Common l = (Common)adapterView.getTag(0x40FF0002);
        if (l == null) {
            l = new Common();
            adapterView.setTag(0x40FF0002, l);
        }
        return l;
    }

    /**
     * Hands the caller's scroll listener to the list's Common. It does nothing when the parent is
     * null or not an AbsListView.
     */
    public static void scrolled(final AbsListView.OnScrollListener onScrollListener, final ViewGroup adapterView) {

        if (adapterView != null && adapterView instanceof AbsListView)
            ensureOnScrollListener(adapterView).forward(onScrollListener);
    }


    /**
     * This five-argument form passes isGray as false, so no gray postprocessor is attached.
     */
    private static void loadImageInner(final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean progressive, final boolean fromCache) {
        loadImageInner(simpleDraweeView, url, urlCandidate, progressive, fromCache, false);
    }

    /**
     * Builds a fresh controller on each call. Unlike loadImageInner, it does not pass the view's
     * current controller as the old one.
     */
    public static void loadImgFromRes(final DraweeView simpleDraweeView,int imgRes) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(imgRes)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        simpleDraweeView.setController(controller);
    }

    private static void loadImageInner(final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean progressive, final boolean fromCache, boolean isGray) {
        // A null or empty URL becomes Uri.EMPTY instead of being parsed, so a request is still
        // built. The same guard appears in every URL helper below.
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        // With fromCache set, the lowest permitted level is ENCODED_MEMORY_CACHE, so the request
        // is served only from the bitmap or encoded memory caches and fails otherwise. Without it,
        // a full fetch may go to disk and network.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(progressive)
                .setPostprocessor(isGray ? new MyPostprocessor() : null)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        // Passing the old controller lets Fresco reuse it instead of building a new one each time
        // the view is bound.
        final PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);

        // The fallback is skipped in cache-only mode and when no candidate is given. For example,
        // loadImage(view, a, b) subscribes, while loadImage(view, a, b, true) does not.
        if (!fromCache && !TextUtils.isEmpty(urlCandidate))
            subscribe(imageRequest, simpleDraweeView, url, urlCandidate, progressive, fromCache);

        LogHelper.info(FrescoUtil.class, "loadImageInner:progressive=" + progressive + ",fromCache=" + fromCache + "," + url);
    }

    /**
     * Starts its own fetchDecodedImage for the same request, alongside the controller's fetch,
     * only to learn whether it fails. On failure it swaps the view to urlCandidate.
     */
    private static void subscribe(final ImageRequest imageRequest, final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean progressive, final boolean fromCache) {
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Intermediate progressive results also arrive here; only the final one is
                        // logged.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        LogHelper.info(FrescoUtil.class, "onNewResultImpl--" + url);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        LogHelper.info(FrescoUtil.class, "onFailureImpl--" + url);
                        if (TextUtils.isEmpty(urlCandidate))
                            return;

                        // Failure is reported on mExecutor, so the reload is posted to the view's
                        // UI thread. Passing null as the candidate means a failing fallback does
                        // not chain into another one.
                        simpleDraweeView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadImageInner(simpleDraweeView, urlCandidate, null, progressive, fromCache);
                                } catch (Exception ex) {
                                    LogHelper.error(FrescoUtil.class, "subscribe", ex);
                                }
                            }
                        });
                    }
                };
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, simpleDraweeView.getContext());
            dataSource.subscribe(dataSubscriber, mExecutor);
        } catch (final Exception ex) {
            LogHelper.error(FrescoUtil.class, "subscribe", ex);
        }
    }

    /**
     * Checks the main disk cache only.
     */
    public static boolean hasDiskCache(Context context, String url) {
        return hasDiskCache(context, url, ImageRequest.CacheChoice.DEFAULT);
    }
    public static boolean hasMemoryCache(Context context, String url) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        // The request is built with progressive rendering on, just as in cacheBitmapInMemory, so
        // both methods derive the same bitmap key for a given URL.
        CacheKeyFactory factory = getImagePipelineConfig(context).getCacheKeyFactory();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        CacheKey cacheKey = factory.getBitmapCacheKey(imageRequest, context.getApplicationContext());
        CloseableReference<CloseableImage> closeableImage =
                Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().get(cacheKey);
        boolean found = closeableImage != null;
        // get hands back a new reference that must be closed. The result is taken before closing,
        // and closeSafely accepts null.
        CloseableReference.closeSafely(closeableImage);
        return found;
    }

    /**
     * Returns the absolute path of the main disk cache file for the URL, or null when the URL is
     * not cached. It uses the encoded key because the disk cache holds encoded bytes.
     */
    public static String getDiskFilePath(Context context, String url) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        CacheKeyFactory factory = getImagePipelineConfig(context).getCacheKeyFactory();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        CacheKey cacheKey = factory.getEncodedCacheKey(imageRequest, context.getApplicationContext());
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        if(resource!=null){
            return ((FileBinaryResource)resource).getFile().getAbsolutePath();
        }
        return null;
    }

    public static boolean hasDiskCache(Context context, String url, ImageRequest.CacheChoice type) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        CacheKeyFactory factory = getImagePipelineConfig(context).getCacheKeyFactory();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        CacheKey cacheKey = factory.getEncodedCacheKey(imageRequest, context.getApplicationContext());
        boolean hasKey = false;
        // Only SMALL and DEFAULT are checked; any other choice leaves hasKey false.
        switch (type) {
            case SMALL:
                hasKey = Fresco.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey);
                break;
            case DEFAULT:
                hasKey = Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey);
                break;
        }

        return hasKey;
    }

    public static void cleanMemoryCache() {
        // The always-true predicate matches every key, so all decoded bitmaps are evicted while
        // the disk caches are untouched.
        Fresco.getImagePipelineFactory().getBitmapMemoryCache().removeAll(AndroidPredicates.True());
    }

    public static void cacheBitmapInMemory(Context context, String url, Bitmap bitmap) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        CacheKeyFactory factory = getImagePipelineConfig(context).getCacheKeyFactory();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        CacheKey cacheKey = factory.getBitmapCacheKey(imageRequest, context.getApplicationContext());

        // Release does nothing here, so when the cache lets go of the entry the Bitmap is not
        // recycled and stays with whoever passed it in.
        ResourceReleaser<Bitmap> resourceReleaser = new ResourceReleaser<Bitmap>() {
            @Override
            public void release(Bitmap bitmap) {
            }
        };
        // The final argument is the rotation angle, zero here.
        CloseableImage closeableImage = CloseableStaticBitmap.of(bitmap, resourceReleaser, ImmutableQualityInfo.FULL_QUALITY, 0);
        CloseableReference<CloseableImage> closeableImageRef = CloseableReference.of(closeableImage);

        // cache returns a separate reference, or null, owned by the caller. Closing it and the
        // local reference leaves only the cache's own hold on the image.
        CloseableReference<CloseableImage> cachedRef =
                Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().cache(cacheKey, closeableImageRef);
        CloseableReference.closeSafely(cachedRef);
        CloseableReference.closeSafely(closeableImageRef);
    }

    /**
     * When fromMem is true, it uses fetchImageFromBitmapCache, which only looks in the bitmap
     * memory cache; otherwise it runs a full decoded fetch. The subscriber is called on mExecutor,
     * not the UI thread, and any exception while starting the fetch is logged rather than thrown.
     */
    public static void justFetchImage(Context context, String imageUrl, boolean fromMem, DataSubscriber dataSubscriber) {
        Uri uri = TextUtils.isEmpty(imageUrl) ? Uri.EMPTY : Uri.parse(imageUrl);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(fromMem ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        try {
            if (fromMem) {
                DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, context);
                dataSource.subscribe(dataSubscriber, mExecutor);
            } else {
                DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
                dataSource.subscribe(dataSubscriber, mExecutor);
            }
        } catch (final Exception ex) {
            LogHelper.error(FrescoUtil.class, "subscribe", ex);
        }
    }

    public static void prefetchToBitmapCache(Context context, String imageUrl) {
        prefetchToBitmapCache(context, imageUrl, null);
    }

    /**
     * Without a subscriber the prefetch still runs; its data source is simply not watched.
     */
    public static void prefetchToBitmapCache(Context context, String imageUrl, com.facebook.datasource.DataSubscriber dataSubscriber) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(imageUrl) ? Uri.EMPTY : Uri.parse(imageUrl)).build();
        com.facebook.datasource.DataSource dataSource = Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
        if (dataSubscriber != null)
            dataSource.subscribe(dataSubscriber, mExecutor);
    }

    /**
     * The loadImageProgressive and loadImage overloads differ only in the flags they forward.
     * Progressive ones pass true and plain ones false, and fromCache defaults to false when
     * omitted.
     */
    public static void loadImageProgressive(final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean fromCache, final boolean isGray) {
        loadImageInner(simpleDraweeView, url, urlCandidate, true, fromCache, isGray);
    }

    public static void loadImageProgressive(final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean fromCache) {
        loadImageInner(simpleDraweeView, url, urlCandidate, true, fromCache);
    }

    public static void loadImageProgressive(final DraweeView simpleDraweeView, final String url, final String urlCandidate) {
        loadImageInner(simpleDraweeView, url, urlCandidate, true, false);
    }

    public static void loadImage(final DraweeView simpleDraweeView, final String url, final String urlCandidate) {
        loadImageInner(simpleDraweeView, url, urlCandidate, false, false);
    }

    public static void loadImage(final DraweeView simpleDraweeView, final String url, final String urlCandidate, final boolean fromCache) {
        loadImageInner(simpleDraweeView, url, urlCandidate, false, fromCache);
    }

    /**
     * Builds the config on the first call and returns the same one afterwards, ignoring later
     * contexts. The disk cache lives in the app cache directory under imagepipeline_cache. It is
     * capped at 50 MB, 30 MB when disk space is low, and 10 MB when very low.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (mImagePipelineConfig == null) {
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName("imagepipeline_cache")
                    .setMaxCacheSize(50 * ByteConstants.MB)
                    .setMaxCacheSizeOnLowDiskSpace(30 * ByteConstants.MB)
                    .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                    .build();
            // The application context is used so the long-lived config does not hold on to the
            // caller's context.
            mImagePipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setProgressiveJpegConfig(newSimpleProgressiveJpegConfig())
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .build();
        }
        return mImagePipelineConfig;
    }

    public static SimpleProgressiveJpegConfig newSimpleProgressiveJpegConfig() {
        // Progressive JPEGs are decoded only at scans 2, 4, 6, 8 and 10. The good-enough scan
        // number below is the list size, 5, not its last entry, 10, so a result counts as good
        // enough from scan 5 on.
        final List<Integer> list = Arrays.asList(2, 4, 6, 8, 10);
        SimpleProgressiveJpegConfig simpleProgressiveJpegConfig = new SimpleProgressiveJpegConfig(new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override
            public List<Integer> getScansToDecode() {
                return list;
            }

            @Override
            public int getGoodEnoughScanNumber() {
                return list.size();
            }
        });
        return simpleProgressiveJpegConfig;
    }

    /**
     * Applied when isGray is true. It hands the decoded bitmap to UtileTools.grayBmp.
     */
    public static class MyPostprocessor extends BasePostprocessor {
        @Override
        public void process(Bitmap bitmap) {
            // BasePostprocessor copies the decoded source into a new bitmap before calling this
            // method. Graying therefore works on that copy, and the pipeline's unprocessed decode
            // is left as it was.
            UtileTools.grayBmp(bitmap);
        }
    }

}
