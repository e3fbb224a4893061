/*
 * Static helpers for image URL names. stripSizeSuffix removes the first _WxH_N marker and returns
 * the input unchanged on null, on no match or on any exception. toWebpName appends !quality.webp
 * using the shared JPEG quality.
 */
package app.image2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ImageUrlUtils {

    private static final Pattern WEBP_SUFFIX_PATTERN = Pattern.compile("(!\\d+\\.webp)+$");
    private static final Pattern SIZE_SUFFIX_PATTERN = Pattern.compile("(_\\d+x\\d+)_(\\d+)\\.{1}");
    private static final Pattern SIZE_PATTERN = Pattern.compile("_[0-9]+x[0-9]+_[0-9]+");

    public static String stripSizeSuffix(String url) {
        try {
            if (url == null) {
                return null;
            }
            Matcher matcher = SIZE_PATTERN.matcher(url);
            if (!matcher.find()) {
                return url;
            }
            // For img_200x300_1.jpg this yields img.jpg.
            return matcher.replaceFirst("");
        } catch (Exception e) {
            return url;
        }
    }

    public static String toWebpName(String url) {
        int quality = ImageQualityConfig.getInstance().getJpgQuality();
        // With the default quality of 85, a.jpg becomes a.jpg!85.webp.
        String webp = url + "!" + quality + ".webp";
        return webp;
    }

}
