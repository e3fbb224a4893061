/*
 * An ImageDecodeOptions subclass that carries two extra flags, decodeApng and autoPlay, which the
 * image code can read from a request's decode options. The flags are set on its own builder, whose
 * build returns this type; any other builder leaves both false.
 */
package app.image;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

/**
 * 加载图片的参数
 */
public class ProgressiveDecodeOptions extends ImageDecodeOptions {
    private boolean decodeApng;
    private boolean autoPlay;

    /**
     * Overrides build so the options it produces are always a ProgressiveDecodeOptions, even when
     * used through the base builder type.
     */
    public static class ProgressiveDecodeOptionsBuilder extends ImageDecodeOptionsBuilder {
        private boolean decodeApng;
        private boolean autoPlay;

        public boolean getDecodeApng() {
            return decodeApng;
        }

        public boolean getAutoPlay() {
            return autoPlay;
        }

        @Override
        public ImageDecodeOptions build() {
            return new ProgressiveDecodeOptions(this);
        }

        public ProgressiveDecodeOptionsBuilder setDecodeApng(boolean decodeApng) {
            this.decodeApng = decodeApng;
            return this;
        }

        public ProgressiveDecodeOptionsBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
    }

    /**
     * The base fields come from super. The two flags are copied only from a
     * ProgressiveDecodeOptionsBuilder and stay false for a plain ImageDecodeOptionsBuilder.
     */
    public ProgressiveDecodeOptions(ImageDecodeOptionsBuilder builder) {
        super(builder);
        if (builder instanceof ProgressiveDecodeOptionsBuilder) {
            ProgressiveDecodeOptionsBuilder progressiveDecodeOptionsBuilder = (ProgressiveDecodeOptionsBuilder) builder;
            decodeApng = progressiveDecodeOptionsBuilder.getDecodeApng();
            autoPlay = progressiveDecodeOptionsBuilder.getAutoPlay();
        }
    }

    public boolean getDecodeApng() {
        return decodeApng;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }
}
