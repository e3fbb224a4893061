package com.synerel.lightart;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The LightArt engine's settings for the process: set once by {@link #init(Config)} (see
 * LightArtBootstrap), then read by the views through {@link #getInstance()}, which is null until
 * then. Widths are in pixels; templates are designed against {@link #getBaseWidth()}.
 */
public class LightArtManager {

    /** The template protocol version this engine reads, sent with template requests. */
    private static final String VERSION = "1";
    /** The engine's own version. */
    private static final String SDK_VERSION = "1";

    /** The design width the templates are laid out against. */
    private static final int BASE_WIDTH = 750;

    /** Dark mode: 1 always dark, 2 always light, 3 follow the system, other values keep the view's own. */
    public static final int DARK_MODE_NIGHT = 1;
    public static final int DARK_MODE_DAY = 2;
    public static final int DARK_MODE_FOLLOW_SYSTEM = 3;

    private static volatile Config sConfig;
    private static volatile LightArtManager sInstance;

    private final Config config;
    private volatile int screenWidth;
    private final HashMap<String, Typeface> typefaceMap = new HashMap<>();
    private final TimeProvider timeProvider = new TimeProvider() {
        @Override
        public long getCurrentTime() {
            return System.currentTimeMillis();
        }
    };

    private LightArtManager(Config config) {
        this.config = config;
        this.screenWidth = config.screenWidth;
    }

    /** Only the first call takes effect. */
    public static synchronized void init(Config config) {
        if (sConfig != null || config == null) {
            return;
        }
        sConfig = config;
        sInstance = new LightArtManager(config);
    }

    public static Config getConfig() {
        return sConfig;
    }

    /** The config once the engine is set up, else null. */
    public static Config e() {
        return sConfig;
    }

    public static LightArtManager getInstance() {
        return sInstance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public Object getAdapter() {
        return config.adapter;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        if (screenWidth > 0) {
            this.screenWidth = screenWidth;
        }
    }

    public int getBaseWidth() {
        return BASE_WIDTH;
    }

    /** Debug output of the parser; the host turns on no debug mode. */
    public boolean isDebug() {
        return false;
    }

    /** True when the system font is set larger than normal. */
    public boolean isLargeFont() {
        return Resources.getSystem().getConfiguration().fontScale > 1f;
    }

    /** The host sets no dark mode, so each view keeps the mode it recorded. */
    public int getDarkMode() {
        return 0;
    }

    /** Fonts registered by name for the templates. */
    public HashMap<String, Typeface> getTypefaceMap() {
        return typefaceMap;
    }

    /** Whether a font missing from the map falls back to the system font by name. */
    public boolean useFallbackTypeface() {
        return false;
    }

    public String getImageLibraryName() {
        return config.imageEngine;
    }

    public String getImageLoaderType() {
        return config.imageEngine;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    /** The clock the countdowns read. */
    public interface TimeProvider {
        long getCurrentTime();
    }

    public static final class Config {
        final Object adapter;
        final String imageEngine;
        final int screenWidth;
        final boolean slowImageEnabled;

        Config(Builder builder) {
            this.adapter = builder.adapter;
            this.imageEngine = builder.imageEngine;
            this.screenWidth = builder.screenWidth;
            this.slowImageEnabled = builder.slowImageEnabled;
        }
    }

    public static final class Builder {
        private Object adapter;
        private String imageEngine;
        private int screenWidth;
        private boolean slowImageEnabled;

        /** The host's loader of templates, data and images. */
        public Builder setAdapter(Object adapter) {
            this.adapter = adapter;
            return this;
        }

        /** The image library the host loads with, for example "fresco". */
        public Builder setImageEngine(String imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        public Builder setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder setSlowImageEnabled(boolean slowImageEnabled) {
            this.slowImageEnabled = slowImageEnabled;
            return this;
        }




        public Config build() {
            return new Config(this);
        }
    }
}
