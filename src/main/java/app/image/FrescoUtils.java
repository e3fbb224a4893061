/*
 * Static helpers around the Fresco image pipeline. They build one cached pipeline configuration
 * (disk cache, memory-cache sizing, a memory-trim registry, PNG decoding through the APNG decoder)
 * and initialize Fresco with it. They fetch or display images whose URL comes from an
 * ImageRequest2, and report results to a caller's DataSubscriber through deliverToSubscriber on
 * the UI-thread executor. They also query and clear the main disk cache, forward system trim
 * levels to registered trimmables, and compute a display density. initialize must run before the
 * other pipeline calls, since each takes the pipeline from Fresco's global state.
 */
package app.image;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.webp.WebpSupportStatus;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import app.action.ActivityItemClickAction;
import app.image2.ImageBatch;
import app.image2.ImageRequest2;
import app.resourceids.ResourceIdBlockB;
import com.jalsalia.vswxk.commons.image.factory.ImageUrlHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class FrescoUtils {
    /**
     * Runs a task at once when called on the main thread and posts it to the main looper
     * otherwise, so every subscriber callback here lands on the UI thread.
     */
    public static final Executor uiExecutor = UiThreadImmediateExecutorService.getInstance();
    private static ConcurrentHashMap controllerMap = new ConcurrentHashMap();
    private static ImagePipelineConfig pipelineConfig;
    private static ConcurrentHashMap subscriberMap = new ConcurrentHashMap();

    /**
     * Package-visible entry point that the anonymous subscribers below call, so that success and
     * failure both pass through the same release logic.
     */
    static void notifySubscriber(DataSubscriber dataSubscriber, DataSource dataSource, boolean isSuccess) {
        deliverToSubscriber(dataSubscriber, dataSource, isSuccess);
    }

    /**
     * Adapts a caller's subscriber, which may be null, into a BaseDataSubscriber whose two
     * outcomes are routed to deliverToSubscriber with the matching success flag.
     */
    private static DataSubscriber wrapSubscriber(final DataSubscriber dataSubscriber) {
        return new BaseDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource dataSource) {
                FrescoUtils.notifySubscriber(dataSubscriber, dataSource, false);
            }

            @Override
            protected void onNewResultImpl(DataSource dataSource) {
                FrescoUtils.notifySubscriber(dataSubscriber, dataSource, true);
            }
        };
    }

    /**
     * Empties only the main disk cache; decoded bitmaps already held in the memory caches stay
     * there.
     */
    public static void clearDiskCache() {
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
    }

    public static long getDiskCacheSize() {
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    // Hands the result to the subscriber and releases the data source once it has finished.
    private static void deliverToSubscriber(final DataSubscriber dataSubscriber, final DataSource dataSource, final boolean isSuccess) {
        // Read before the callback runs. Only a finished source is released, so intermediate
        // results such as progressive JPEG scans leave it open for later updates.
        final boolean isFinished = dataSource.isFinished();
        // With no subscriber there is nobody to consume the result, but a finished source is still
        // closed so its result reference is not held.
        if (dataSubscriber == null) {
            if (isFinished) {
                CloseableReference.closeSafely((CloseableReference) dataSource.getResult());
                dataSource.close();
            }
            return;
        }
        // The finally block releases a finished source even when the subscriber's callback throws.
        try {
            if (isSuccess) {
                dataSubscriber.onNewResult(dataSource);
            } else {
                dataSubscriber.onFailure(dataSource);
            }
        } finally {
            if (isFinished) {
                // The result reference is closed as soon as the callback returns, so a subscriber
                // that needs the bitmap afterwards must clone the reference inside its callback.
                CloseableReference.closeSafely((CloseableReference) dataSource.getResult());
                dataSource.close();
            }
        }
    }

    /**
     * Returns null when the request is null or not ready, or when the main disk cache has no file
     * for the encoded cache key.
     */
    public static File getCachedFile(ImageRequest2 imageRequest2) {
        if (imageRequest2 == null || !imageRequest2.isReady()) {
            return null;
        }
        String url = imageRequest2.build();
        // The key comes from a bare request built only from the URL, with no resize or
        // postprocessor and a null caller context. An empty URL becomes Uri.EMPTY.
        CacheKey encodedCacheKey = Fresco.getImagePipeline().getCacheKeyFactory().getEncodedCacheKey(ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url)).build(), null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(encodedCacheKey);
        // Assumes the main file cache hands back file-backed resources; the file is returned as
        // is, without a check that it exists.
        if (resource == null || ((FileBinaryResource) resource).getFile() == null) {
            return null;
        }
        return ((FileBinaryResource) resource).getFile();
    }

    /**
     * Built on the first call and kept in pipelineConfig, so later calls return that same config
     * and ignore the context and fetcher they pass.
     */
    private static ImagePipelineConfig getPipelineConfig(Context context, BaseNetworkFetcher baseNetworkFetcher) {
        if (pipelineConfig == null) {
            // The disk cache is capped at 250 MB, shrinking to 30 MB and then 10 MB as device
            // storage runs low. PNG decoding is routed through the APNG decoder so animated PNGs
            // can play. Encoded bytes are pooled in Java buffers rather than native memory.
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context.getApplicationContext()).setProgressiveJpegConfig(progressiveJpegConfig()).setNetworkFetcher(baseNetworkFetcher).setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context.getApplicationContext()).setBaseDirectoryPath(context.getCacheDir()).setBaseDirectoryName("imagepipeline_cache").setMaxCacheSize(250 * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024).build()).setBitmapMemoryCacheParamsSupplier(new MemoryParamsSupplier(context.getApplicationContext())).setMemoryTrimmableRegistry(TrimmableRegistry.getInstance()).setDownsampleEnabled(true).setResizeAndRotateEnabledForNetwork(true).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageDecoderConfig(ImageDecoderConfig.newBuilder().overrideDecoder(DefaultImageFormats.PNG, new ApngDecodeSupport.ApngImageDecoder()).build());
            // Bitmaps of any size, from 0 up to Integer.MAX_VALUE bytes, are prepared for drawing
            // ahead of time; the final true includes prefetched images.
            builder.experiment().setBitmapPrepareToDraw(true, 0, Integer.MAX_VALUE, true);
            // WebP support is switched on only when WebpSupportStatus reports that the platform
            // needs it.
            builder.experiment().setWebpSupportEnabled(WebpSupportStatus.sIsWebpSupportRequired);
            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    /**
     * Reads the DataSource's result immediately without waiting for it, so a check that has not
     * produced a value yet yields false. Progressive rendering here is decided from getSourceUrl,
     * not from the built URL.
     */
    public static boolean isInDiskCache(ImageRequest2 imageRequest2) {
        boolean inDiskCache = false;
        if (imageRequest2.isReady()) {
            String url = imageRequest2.build();
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url));
            requestBuilder.setProgressiveRenderingEnabled(isProgressiveEnabled(true, imageRequest2.getSourceUrl()));
            requestBuilder.setCacheChoice(ImageRequest.CacheChoice.DEFAULT);
            DataSource<Boolean> diskCacheCheck = Fresco.getImagePipeline().isInDiskCache(requestBuilder.build());
            if (diskCacheCheck.getResult() != null) {
                inDiskCache = diskCacheCheck.getResult().booleanValue();
            }
            // Closed on every path through the ready branch, whether or not a result was present.
            diskCacheCheck.close();
        }
        return inDiskCache;
    }

    /**
     * Synchronized so that two threads arriving together cannot both run Fresco.initialize.
     */
    public static synchronized void initialize(Context context, BaseNetworkFetcher baseNetworkFetcher) {
        // Also re-initializes when Fresco reports initialized but has no controller builder
        // supplier. Errors thrown by initialize are swallowed. Fresco runs without its native
        // code: the Java transcoder and postprocessor copies, with the platform decoders.
        if (!Fresco.hasBeenInitialized() || Fresco.getDraweeControllerBuilderSupplier() == null) {
            try {
                // The custom drawable factory lets APNG images decoded by the PNG override be
                // turned into drawables; the last argument is the library's native-code flag.
                Fresco.initialize(context, getPipelineConfig(context, baseNetworkFetcher), DraweeConfig.newBuilder().addCustomDrawableFactory(new ApngDecodeSupport.ApngDrawableFactory()).build(), false);
            } catch (Error unused) {
            }
            Fresco.getDraweeControllerBuilderSupplier();
        }
    }

    public static void fetchImage(Context context, ImageRequest2 imageRequest2, boolean memoryCacheOnly, DataSubscriber dataSubscriber) {
        fetchResizedImage(context, imageRequest2, memoryCacheOnly, null, dataSubscriber);
    }

    public static void fetchResizedImage(Context context, ImageRequest2 imageRequest2, boolean memoryCacheOnly, ResizeOptions resizeOptions, DataSubscriber dataSubscriber) {
        fetchImageWithPostprocessor(imageRequest2, memoryCacheOnly, resizeOptions, null, dataSubscriber);
    }

    /**
     * Silently does nothing when the request is null or not ready. Any exception thrown while
     * building or subscribing is dropped, and the subscriber then gets no callback at all.
     */
    public static void fetchImageWithPostprocessor(final ImageRequest2 imageRequest2, boolean memoryCacheOnly, ResizeOptions resizeOptions, Postprocessor postprocessor, final DataSubscriber dataSubscriber) {
        if (imageRequest2 == null || !imageRequest2.isReady()) {
            return;
        }
        String url = imageRequest2.build();
        // With memoryCacheOnly set, the request may be served from memory caches only and never
        // goes to the network.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url)).setResizeOptions(resizeOptions).setPostprocessor(postprocessor).setLowestPermittedRequestLevel(memoryCacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH).build();
        try {
            // The ImageBatch built from imageRequest2 is passed as the caller context, which
            // travels with the request through the pipeline.
            ImageBatch imageBatch = new ImageBatch.Builder2().setRequest(imageRequest2).build();
            if (memoryCacheOnly) {
                DataSubscriber wrappedSubscriber = wrapSubscriber(dataSubscriber);
                // Memory-only requests read only from the bitmap memory cache, and both outcomes
                // go through wrapSubscriber.
                Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, imageBatch).subscribe(wrappedSubscriber, uiExecutor);
            } else {
                // Full fetches may go to disk or the network. The inline subscriber routes results
                // through notifySubscriber in the same way that wrapSubscriber does.
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, imageBatch).subscribe(new BaseDataSubscriber() {
                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        FrescoUtils.notifySubscriber(dataSubscriber, dataSource, false);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource dataSource) {
                        FrescoUtils.notifySubscriber(dataSubscriber, dataSource, true);
                    }
                }, uiExecutor);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The call chain on the FrescoHelper request attaches the subscriber and ends by loading into
     * the given view. The boolean argument is not read.
     */
    public static void displayUrl(final DraweeView draweeView, final String url, boolean z10, final DataSubscriber dataSubscriber) {
        FrescoHelper.urlRequest(url).getCallbackHolder().setDataSubscriber(dataSubscriber).getImageRequestBuilder().loadInto(draweeView);
    }

    /**
     * Returns without touching the view when the request is null or not ready. Otherwise it builds
     * one ImageRequest, installs a controller for it and starts a second decoded fetch that
     * reports to dataSubscriber.
     */
    public static void displayImage(final DraweeView draweeView, final ImageRequest2 imageRequest2, boolean progressive, boolean memoryCacheOnly, boolean autoPlayAnimations, ResizeOptions resizeOptions, Postprocessor postprocessor, ControllerListener controllerListener, final DataSubscriber dataSubscriber, Bitmap.Config config) {
        if (imageRequest2 == null || !imageRequest2.isReady()) {
            return;
        }
        ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        if (config != null) {
            decodeOptionsBuilder.setBitmapConfig(config);
        }
        String url = imageRequest2.build();
        // Progressive rendering is enabled only when progressive is set and the URL ends in "jpg".
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url)).setImageDecodeOptions(decodeOptionsBuilder.build()).setProgressiveRenderingEnabled(isProgressiveEnabled(progressive, url));
        requestBuilder.setResizeOptions(resizeOptions).setLowestPermittedRequestLevel(memoryCacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH).setPostprocessor(postprocessor);
        if (ImageUrlHelper.isApng(url)) {
            // Replaces the decode options set above, so for an APNG URL the Bitmap.Config passed
            // in is not applied and only the decodeApng flag is carried.
            requestBuilder.setImageDecodeOptions(new ProgressiveDecodeOptions.ProgressiveDecodeOptionsBuilder().setDecodeApng(true).build());
        }
        ImageRequest imageRequest = requestBuilder.build();
        ImageBatch imageBatch = new ImageBatch.Builder2().setRequest(imageRequest2).build();
        // Passing the view's current controller as the old one lets the builder reuse it. The
        // ImageBatch becomes the controller's caller context.
        PipelineDraweeController pipelineDraweeController = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(autoPlayAnimations).setOldController(draweeView.getController())).setControllerListener(controllerListener).setCallerContext(imageBatch)).build();
        draweeView.setController(pipelineDraweeController);
        // Marks the view with Boolean.TRUE under the ResourceIdBlockB.secondId tag.
        draweeView.setTag(ResourceIdBlockB.secondId, Boolean.TRUE);
        // This fetch is separate from the controller's own load and exists only to feed
        // dataSubscriber. It uses the controller's caller context, which is the ImageBatch set
        // above.
        subscribeDecoded(imageRequest, draweeView, imageRequest2, dataSubscriber, pipelineDraweeController.getCallerContext());
    }

    /**
     * Each call returns a new config. Progressive JPEGs are decoded at scans 2, 4, 6, 8 and 10,
     * and the good-enough scan number is the list's size, 5.
     */
    public static SimpleProgressiveJpegConfig progressiveJpegConfig() {
        final List scansToDecode = Arrays.asList(2, 4, 6, 8, 10);
        return new SimpleProgressiveJpegConfig(new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override // com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig.DynamicValueConfig
            public int getGoodEnoughScanNumber() {
                return scansToDecode.size();
            }

            @Override // com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig.DynamicValueConfig
            public List getScansToDecode() {
                return scansToDecode;
            }
        });
    }

    private static boolean isProgressiveEnabled(boolean progressive, String url) {
        // The check is case-sensitive and anchored at the very end, so "a/b.jpg" qualifies while
        // "a/b.jpeg", "a/b.JPG" and "a/b.jpg?w=100" do not.
        return progressive && url != null && url.endsWith("jpg");
    }

    /**
     * Prefers the panel density when it exceeds the density in DisplayMetrics, dividing by the 160
     * dpi baseline: 480 against 420 gives 3.0. Otherwise, including when the property is missing
     * (-1), it returns DisplayMetrics.density.
     */
    public static float getDisplayDensity(Context context, ActivityItemClickAction activityItemClickAction) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int lcdDensity = getLcdDensity();
        if (lcdDensity != -1) {
            int densityDpi = displayMetrics.densityDpi;
            if (lcdDensity > densityDpi) {
                if (activityItemClickAction != null) {
                    try {
                        // The callback receives the panel density and then the DisplayMetrics
                        // density. Any exception it throws is logged and does not stop the result
                        // from being returned.
                        activityItemClickAction.invoke(Integer.valueOf(lcdDensity), Integer.valueOf(displayMetrics.densityDpi));
                    } catch (Exception e) {
                        Log.w(FrescoUtils.class.getSimpleName(), e);
                    }
                }
                return lcdDensity / 160.0f;
            }
        }
        return displayMetrics.density;
    }

    // Reads the panel density from the hidden SystemProperties API; -1 when unavailable.
    private static int getLcdDensity() {
        try {
            // The static method is invoked with a null receiver, and -1 is the default it returns
            // when the property is unset.
            Object lcdDensity = Class.forName("android.os.SystemProperties").getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(null, "ro.sf.lcd_density", -1);
            if (lcdDensity instanceof Integer) {
                return ((Integer) lcdDensity).intValue();
            }
            return -1;
        } catch (Exception e) {
            Log.w(FrescoUtils.class.getSimpleName(), e);
            return -1;
        }
    }

    private static void subscribeDecoded(ImageRequest imageRequest, DraweeView draweeView, ImageRequest2 imageRequest2, final DataSubscriber dataSubscriber, Object callerContext) {
        BaseDataSubscriber baseDataSubscriber = new BaseDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                FrescoUtils.notifySubscriber(dataSubscriber, dataSource, false);
            }

            @Override
            public void onNewResultImpl(DataSource dataSource) {
                FrescoUtils.notifySubscriber(dataSubscriber, dataSource, true);
            }
        };
        try {
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, callerContext).subscribe(baseDataSubscriber, uiExecutor);
        } catch (Exception unused) {
        }
    }

    /**
     * Running-moderate, running-low and running-critical map to the close-to-heap-limit trim, and
     * UI-hidden maps to the backgrounded trim. Background, moderate and complete map to the
     * low-memory-in-foreground trim, and any other level does nothing.
     */
    public static void onTrimMemory(int level) {
        if (level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            if (level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                if (level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                        if (level != ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                            if (level != ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                                if (level != ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                                    return;
                                }
                            }
                        }
                        TrimmableRegistry.trimAll(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                    } else {
                        TrimmableRegistry.trimAll(MemoryTrimType.OnAppBackgrounded);
                    }
                } else {
                    TrimmableRegistry.trimAll(MemoryTrimType.OnCloseToDalvikHeapLimit);
                }
            } else {
                TrimmableRegistry.trimAll(MemoryTrimType.OnCloseToDalvikHeapLimit);
            }
        } else {
            TrimmableRegistry.trimAll(MemoryTrimType.OnCloseToDalvikHeapLimit);
        }
    }

    /**
     * Supplies bitmap memory-cache limits derived from the app's per-process memory class.
     */
    private static class MemoryParamsSupplier implements Supplier<MemoryCacheParams> {
        private final ActivityManager activityManager;

        MemoryParamsSupplier(Context context) {
            this.activityManager = (ActivityManager) context.getSystemService("activity");
        }

        private int computeMaxCacheSize() {
            // Converts the memory class from megabytes to bytes, capped at Integer.MAX_VALUE.
            int min = (int) Math.min(this.activityManager.getMemoryClass() * 1048576, 2147483647L);
            // Below 32 MB the cache gets 4 MB, and below 64 MB it gets 6 MB.
            if (min < 33554432) {
                return 4194304;
            }
            if (min < 67108864) {
                return 6291456;
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // API 23 and lower get 6 MB, API 24–25 get one eighth and API 26 and above get one
            // quarter. A 256 MB memory class on API 29 gives 268435456 / 4 = 64 MB.
            if (sdkInt <= Build.VERSION_CODES.M) {
                return 6291456;
            }
            if (sdkInt < Build.VERSION_CODES.O) {
                return min / 8;
            }
            return min / 4;
        }

        @Override // com.facebook.common.internal.Supplier
        public MemoryCacheParams get() {
            int computeMaxCacheSize = computeMaxCacheSize();
            // Arguments are max cache bytes, at most 256 entries, an eviction queue of one third
            // of the bytes and no limits on eviction-queue entries or single-entry size. For 64 MB
            // the queue is 67108864 / 3 = 22369621 bytes.
            return new MemoryCacheParams(computeMaxCacheSize, 256, computeMaxCacheSize / 3, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * Holds every MemoryTrimmable the pipeline registers, so that onTrimMemory can trim them all
     * at once. The list is created together with the singleton in getInstance.
     */
    private static class TrimmableRegistry implements MemoryTrimmableRegistry {
        private static TrimmableRegistry instance;
        private static CopyOnWriteArrayList trimmables;

        public static synchronized TrimmableRegistry getInstance() {
            if (instance == null) {
                instance = new TrimmableRegistry();
                trimmables = new CopyOnWriteArrayList();
            }
            return instance;
        }

        public static synchronized void trimAll(MemoryTrimType memoryTrimType) {
            // Before getInstance has run the list is null and trimAll does nothing. The
            // copy-on-write list lets registrations happen while it is being iterated.
            CopyOnWriteArrayList currentTrimmables = trimmables;
            if (currentTrimmables != null) {
                // One trimmable that throws ends the loop, and those after it are not trimmed for
                // that call.
                try {
                    for (MemoryTrimmable memoryTrimmable : (CopyOnWriteArrayList<MemoryTrimmable>) currentTrimmables) {
                        if (memoryTrimmable != null) {
                            memoryTrimmable.trim(memoryTrimType);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }

        @Override // com.facebook.common.memory.MemoryTrimmableRegistry
        public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            // Only reachable through the instance, so getInstance has already created the list.
            trimmables.add(memoryTrimmable);
        }

        @Override // com.facebook.common.memory.MemoryTrimmableRegistry
        public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            trimmables.remove(memoryTrimmable);
        }
    }
}
