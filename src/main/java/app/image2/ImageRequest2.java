/*
 * Turns an image URL into a series of candidate URLs, best first. The constructor normalises the
 * URL and sets one bit in flags for each rewrite step that applies: 0x10 name suffix, 0x8 cached
 * copy, 0x2 CDN size suffix, 0x4 processor transform and 0x1 plain URL. Each build() call applies
 * the steps whose bits are set and then clears one bit. Repeated calls therefore fall back toward
 * the plain URL, until build() returns null and isReady() turns false. The processor and the cache
 * are static and shared by every request.
 */
package app.image2;

import android.text.TextUtils;

import com.jalsalia.vswxk.commons.image.factory.FixUrlEnum;
import com.jalsalia.vswxk.commons.image.factory.ImageNameLogic;
import com.jalsalia.vswxk.commons.image.factory.ImageUrlHelper;

public class ImageRequest2 implements ImageUrlSource {
    /**
     * Static, so setProcessor affects every request built afterwards. The processor is read for
     * the network and enabled checks in resolveFlags and for the transform in build.
     */
    private static ImageTransformer imageProcessor;
    private static ImageCache imageCache;

    private String sourceUrl;
    private String resultUrl;
    private FixUrlEnum fixUrlEnum;
    private int sizeMode;
    private int width;
    private int height;
    /**
     * Bit set of pending steps. Bit 0x1 stands for the plain URL, so a request with no other steps
     * still yields one URL.
     */
    private int flags = 1;
    private int displayType;

    /**
     * Snapshot of flags taken only when resolveFlags reaches its end; early-return paths leave it
     * at 1.
     */
    private int resultFlags = 1;
    private boolean skipProcessing;
    private boolean allowNetworkCheck;
    private boolean allowLocalCache;

    public static class Builder2 {
        private String sourceUrl;
        private FixUrlEnum fixUrlEnum;
        private int sizeMode;
        private int width;
        private int height;
        private int displayType = 0;
        private boolean allowNetworkCheck = true;
        private boolean allowLocalCache = true;
        private boolean skipProcessing = false;

        public Builder2(String sourceUrl) {
            // A sizeMode of -1 keeps the CDN size step (0x2) off.
            this(sourceUrl, FixUrlEnum.UNKNOWN, -1);
        }

        public Builder2(String sourceUrl, FixUrlEnum fixUrlEnum, int sizeMode) {
            this.sourceUrl = sourceUrl;
            this.fixUrlEnum = fixUrlEnum;
            this.sizeMode = sizeMode;
        }

        public ImageRequest2 build() {
            return new ImageRequest2(sourceUrl, fixUrlEnum, sizeMode, displayType, width, height,
                    skipProcessing, allowNetworkCheck, allowLocalCache);
        }

        public Builder2 setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder2 setNetworkCheck(boolean networkCheck) {
            this.allowNetworkCheck = networkCheck;
            return this;
        }

        public Builder2 setLocalCache(boolean localCache) {
            this.allowLocalCache = localCache;
            return this;
        }

        public Builder2 setFixUrl(FixUrlEnum fixUrlEnum) {
            this.fixUrlEnum = fixUrlEnum;
            return this;
        }

        public Builder2 setDisplayType(int displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder2 setSkipProcessing(boolean skipProcessing) {
            this.skipProcessing = skipProcessing;
            return this;
        }

        public Builder2 setSizeMode(int sizeMode) {
            this.sizeMode = sizeMode;
            return this;
        }
    }

    /**
     * isEnabled gates the transform step and transform produces the URL for bit 0x4.
     * isNetworkAvailable is consulted only to decide whether a GIF gets any step beyond the plain
     * URL.
     */
    public interface ImageTransformer {
        boolean isEnabled();

        String transform(String sourceUrl);

        boolean isNetworkAvailable();
    }

    /**
     * contains decides at construction whether the cached step (0x8) replaces the size and
     * transform steps. resolveCachedUrl then yields that URL in build().
     */
    public interface ImageCache {
        boolean contains(String url, int sizeMode);

        String resolveCachedUrl(String sourceUrl, int sizeMode);
    }

    public ImageRequest2(String sourceUrl, FixUrlEnum fixUrlEnum, int sizeMode, int displayType,
                          int width, int height, boolean skipProcessing,
                          boolean allowNetworkCheck, boolean allowLocalCache) {
        this.sourceUrl = sourceUrl;
        this.fixUrlEnum = fixUrlEnum;
        this.sizeMode = sizeMode;
        this.displayType = displayType;
        this.width = width;
        this.height = height;
        this.skipProcessing = skipProcessing;
        this.allowNetworkCheck = allowNetworkCheck;
        this.allowLocalCache = allowLocalCache;
        // Static, so it holds the raw URL of the most recently constructed request, before
        // toAbsoluteUrl rewrites sourceUrl.
        lastUrl = sourceUrl;
        resolveFlags();
    }

    public static String lastUrl;

    private void resolveFlags() {
        // Each early return below leaves only the plain-URL bit. build() then returns the
        // size-stripped URL once, and null after that.
        flags = 1;
        resultFlags = 1;
        if (skipProcessing) {
            return;
        }
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        if (sourceUrl.endsWith("/upload/brand/")) {
            return;
        }
        if (sourceUrl.endsWith("/upload/merchandise/")) {
            return;
        }

        this.sourceUrl = ImageUrlHelper.toAbsoluteUrl(sourceUrl, fixUrlEnum);
        boolean networkAvailable = false;
        // Read once, so the network check and the enabled check see the same processor.
        ImageTransformer imageProcessor = ImageRequest2.imageProcessor;
        if (imageProcessor != null) {
            // With no processor, networkAvailable stays false, so GIFs always take the early
            // return below.
            networkAvailable = allowNetworkCheck && imageProcessor.isNetworkAvailable();
        }
        // Matches only all-lowercase or all-uppercase extensions.
        boolean isGif = sourceUrl.endsWith(".gif") || sourceUrl.endsWith(".gif".toUpperCase());
        if (isGif && !networkAvailable) {
            return;
        }
        boolean cacheHit = imageCache != null && imageCache.contains(sourceUrl, sizeMode);

        // The name-suffix step does not depend on caching and is set for cached and uncached URLs
        // alike.
        if (displayType != 0) {
            updateFlags(0x10, 0x10);
        }
        // A cache hit excludes the size and transform steps, and build() uses the cached URL
        // instead.
        if (!cacheHit) {
            boolean processorReady = imageProcessor != null && imageProcessor.isEnabled();
            boolean webpSupported = processorReady && isSupportedImage(sourceUrl) && allowLocalCache;

            // GIFs and a sizeMode of -1 never get a size suffix.
            if (!isGif && sizeMode != -1 && ImageUrlHelper.isImageHost(sourceUrl)) {
                updateFlags(0x2, 0x2);
            }
            if (webpSupported) {
                updateFlags(0x4, 0x4);
            }
        } else {
            updateFlags(0x8, 0x8);
        }

        resultFlags = flags;
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    /**
     * Returns false for empty or already-WebP URLs. Otherwise returns true when the extension
     * equals, ignoring case, ImageUrlHelper.hostA, hostB or hostH2, or passes isVpimgHost.
     */
    private static boolean isSupportedImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (ImageUrlHelper.isWebp(url)) {
            return false;
        }
        String ext = ImageUrlHelper.getExtension(url);
        return ImageUrlHelper.hostA.equalsIgnoreCase(ext)
                || ImageUrlHelper.hostB.equalsIgnoreCase(ext)
                || ImageUrlHelper.hostH2.equalsIgnoreCase(ext)
                || ImageUrlHelper.isVpimgHost(ext);
    }

    /**
     * Writes the masked bits of bits into flags and keeps all other bits. For example,
     * updateFlags(0, 0x4) on 0x7 gives 0x3, and updateFlags(0x2, 0x2) on 0x1 gives 0x3.
     */
    private void updateFlags(int bits, int mask) {
        flags = bits & mask | (flags & ~mask);
    }

    public static void setProcessor(ImageTransformer processor) {
        imageProcessor = processor;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    @Override
    public String build() {
        // Every bit has been consumed, so no fallback is left.
        if (!hasFlags()) {
            return null;
        }

        resultUrl = null;
        // Each candidate starts from the URL with its first _WxH_N size marker removed.
        String baseUrl = ImageUrlUtils.stripSizeSuffix(sourceUrl);
        // only the flag of the step that produced the url is cleared, so the next call falls back
        int stepFlag = 0x10;
        String currentUrl = baseUrl;
        if ((this.flags & 0x10) == 16) {
            currentUrl = ImageNameLogic.appendNameSuffix(currentUrl, this.displayType);
        } else {
            stepFlag = 0x1;
        }
        // Names the bit to clear: the cached step, else the transform step, else whichever of the
        // size, name-suffix or plain step produced the URL.
        int nextFlags = 0x8;
        if ((this.flags & 8) == 8) {
            if (imageCache != null) {
                String ext = ImageUrlHelper.getExtension(currentUrl);
                // replaceFirst treats ext as a regular expression and replaces its first match
                // anywhere in the URL.
                String hostPath = currentUrl.replaceFirst(ext, ImageUrlHelper.hostWebp);
                currentUrl = imageCache.resolveCachedUrl(hostPath, this.sizeMode);
            }
        } else {
            if ((this.flags & 2) == 2) {
                String ext = ImageUrlHelper.getExtension(currentUrl);
                String hostPath = ImageUrlHelper.replaceWithCdnHost(currentUrl, ext);
                // A sizeMode of -2 derives the suffix from width and height; other modes map
                // through getSuffix.
                String sizeSuffix = this.sizeMode == -2
                        ? ImageUrlHelper.getSizeSuffix(this.width, this.height)
                        : ImageUrlHelper.getSuffix(this.sizeMode);
                currentUrl = ImageUrlHelper.appendBeforeExtension(hostPath, sizeSuffix);
                stepFlag = 0x2;
            }
            nextFlags = 0x4;
            if ((this.flags & 4) == 4) {
                if (imageProcessor != null) {
                    String ext = ImageUrlHelper.getExtension(currentUrl);
                    String hostPath = ImageUrlHelper.replaceWithCdnHost(currentUrl, ext);
                    currentUrl = imageProcessor.transform(hostPath);
                }
            } else {
                // Example with flags 0x7. The first call applies size and transform and clears
                // 0x4. The second applies size only and clears 0x2. The third returns the stripped
                // base URL and clears 0x1. The fourth returns null.
                nextFlags = stepFlag;
            }
        }

        updateFlags(0, nextFlags);
        // getResultUrl returns this latest candidate until the next build().
        this.resultUrl = currentUrl;
        return currentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public boolean isReady() {
        return hasFlags();
    }
}
