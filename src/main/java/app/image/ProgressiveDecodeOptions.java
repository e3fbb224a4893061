package app.image;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

/**
 * 加载图片的参数
 */
public class ProgressiveDecodeOptions extends ImageDecodeOptions {
    private boolean flagA;
    private boolean flagB;

    public static class ProgressiveDecodeOptionsBuilder extends ImageDecodeOptionsBuilder {
        private boolean flagA;
        private boolean flagB;

        public boolean getFlagA() {
            return flagA;
        }

        public boolean getFlagB() {
            return flagB;
        }

        /**
         * This returns the subclass so the flags survive build and can be read back after casting
         * the request's decode options.
         */
        @Override
        public ImageDecodeOptions build() {
            return new ProgressiveDecodeOptions(this);
        }

        public ProgressiveDecodeOptionsBuilder setFlagA(boolean flagA) {
            this.flagA = flagA;
            return this;
        }

        public ProgressiveDecodeOptionsBuilder setFlagB(boolean flagB) {
            this.flagB = flagB;
            return this;
        }
    }

    public ProgressiveDecodeOptions(ImageDecodeOptionsBuilder builder) {
        super(builder);
        // The flags are copied only from ProgressiveDecodeOptionsBuilder. Any other builder leaves
        // both false.
        if (builder instanceof ProgressiveDecodeOptionsBuilder) {
            ProgressiveDecodeOptionsBuilder progressiveDecodeOptionsBuilder = (ProgressiveDecodeOptionsBuilder) builder;
            flagA = progressiveDecodeOptionsBuilder.getFlagA();
            flagB = progressiveDecodeOptionsBuilder.getFlagB();
        }
    }

    public boolean getFlagA() {
        return flagA;
    }

    public boolean getFlagB() {
        return flagB;
    }
}
