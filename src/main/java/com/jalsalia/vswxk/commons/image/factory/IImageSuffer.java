/*
 * Maps integer image types to size suffixes such as "_640x307_85" for image URLs. The static block
 * registers each type once at class load. registerSize stores the size chosen for the current
 * screen width in scaledSizeMap, and through putScaledSizes it stores a pair of a two-thirds
 * reduced size and the wide-screen size in pairSizeMap. getSuffix reads the chosen size and swaps
 * in the reduced one only when the app is debuggable and the low-device config has image quality
 * 1; getSizeSuffix formats explicit dimensions instead. AppContext must be usable before this
 * class loads, and screen width and density are read only then.
 */
package com.jalsalia.vswxk.commons.image.factory;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.jalsalia.vswxk.commons.utils.AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IImageSuffer {
    /**
     * Type to the size picked by pickByScreenWidth; a null or empty entry makes getSuffix return
     * "".
     */
    private static final SparseArray<String> scaledSizeMap = new SparseArray<>();
    /**
     * Type to (reduced size, wide-screen size); read only by getSuffix's low-quality branch.
     */
    private static Map<Integer, Pair<String,String>> pairSizeMap = new ConcurrentHashMap<>();

    static {
        //key=图片类型，后两个参数分别为屏幕宽度不超过1080时的尺寸与更宽屏幕的尺寸
        registerSize(-1, null, null);
        registerSize(0, "640x307", "906x435");
        registerSize(1, "456x576", "456x576");
        registerSize(21, "456x456", "456x456");
        registerSize(2, "720x910", "1080x1365");
        registerSize(19, "720x416", "1080x624");
        registerSize(20, "720x720", "1080x1080");
        registerSize(3, "191x300", "191x300");
        registerSize(4, "84x115", "84x115");
        registerSize(5, "90x72", "90x72");
        registerSize(6, AppContext.getInstance().getScreenWidth() + "x8000", AppContext.getInstance().getScreenWidth() + "x8000");
        registerSize(7, "262x166", "393x249");
        registerSize(8, null, null);
        registerSize(9, "720x290", "1080x435");
        // Has no wide-screen size, so on screens wider than 1080 this type stores null and
        // getSuffix yields "".
        registerSize(11, "720x2000", null);
        registerSize(12, "750x400", "750x400");
        registerSize(10, "720x240", "1080x360");
        // Height is 40 times density, truncated, e.g. density 2.75 gives "100000x110".
        registerSize(13, "100000x" + (int) (40 * AppContext.getInstance().getDensity()), "100000x" + (int) (40 * AppContext.getInstance().getDensity()));
        registerSize(14, "749x359", "749x359");
        registerSize(15, "640x427", "906x604");
        registerSize(16, "640x410", "906x580");
        registerSize(17, "360x213", "450x266");
        registerSize(18, "50x50", "100x100");
        registerSize(22, "250x250", "300x300");
        registerSize(23, "600x800", "750x1000");
        registerSize(25, "80x80", "120x120");
        registerSize(26, "50x50", "100x100");
        registerSize(27, "80x80", "120x120");
        registerSize(28, "40x40", "60x60");
        registerSize(117, "571x520", "809x737");
        registerSize(118, "605x280", "858x396");
        registerSize(119, "116x116", "164x164");
        registerSize(120, "572x350", "1110x679");
        registerSize(121, "239x147", "464x285");
        registerSize(122, "341x227", "483x321");
        registerSize(123, "119x119", "169x169");
        registerSize(124, "51x51", "72x72");
        registerSize(125, "413x413", "585x329");
        registerSize(126, "640x273", "906x387");
        registerSize(127, "589x154", "834x217");
        registerSize(128, "85x85", "121x121");
        registerSize(129, "150x150", "213x213");
        registerSize(130, "239x239", "338x338");
        registerSize(131, "94x94", "133x133");
        registerSize(134, "176x220", "341x427");
        registerSize(135, "116x147", "225x285");
        registerSize(136, "150x150", "280x280");
        registerSize(24, "120x140", "240x280");
        registerSize(137, "562x358", "750x478");
    }

    /**
     * 缩放图片大小尺寸
     */
    private static void putScaledSizes(int type, String size, String defaultSize){
        // The reduced size comes from the wide-screen size, not from the size passed in: "906x435"
        // gives 906/3*2=604 and 435/3*2=290, so the pair is ("604x290", "906x435"). Integer
        // division rounds down before doubling.
        try {
            if (!TextUtils.isEmpty(defaultSize)) {
                String[] item = defaultSize.split("x");
                int width = Integer.parseInt(item[0]);
                int height = Integer.parseInt(item[1]);
                size = width / 3 * 2 + "x" + height /3 * 2;
                defaultSize = width + "x" + height;
            }
        } catch (Throwable e) {
            // On a bad format the pair keeps the values passed in, since size is only reassigned
            // after both parts parse.
            e.printStackTrace();
        }
        // When the wide-screen size is empty, as for types 11, 8 and -1, the pair holds the inputs
        // unchanged.
        pairSizeMap.put(type, new Pair(size, defaultSize));
    }
    public static String pickByScreenWidth(String defSize, String maxSize) {
        String size = null;

        int screen = AppContext.getInstance().getScreenWidth();
        // The boundary is inclusive: a width of exactly 1080 takes defSize.
        if (screen <= 1080) {
            size = defSize;
        } else {
            size = maxSize;
        }

        return size;
    }
    private static void registerSize(int type, String defSize, String maxSize) {
        scaledSizeMap.put(type, pickByScreenWidth(defSize, maxSize));
        putScaledSizes(type, defSize, maxSize);
    }
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ImageSufferType {

    }

    /**
     * Ignores type; every suffix built by this class ends in "_85".
     */
    protected final String getDefaultSuffix(int type) {
        return "_85";
    }

    protected final String getSuffix(@ImageSufferType int type) {
    	
        // Unregistered types also return "", because SparseArray.get gives null for them.
        String size = scaledSizeMap.get(type);
        if (TextUtils.isEmpty(size)) {
            return "";
        }

        if (AppContext.getInstance().isDebuggable() && AppContext.getInstance().getLowDeviceConfig() != null
                && AppContext.getInstance().getLowDeviceConfig().getEnableImageQuality() == 1) {
            Pair<String, String> pair = pairSizeMap.get(type);
            if (pair != null) {
                size = pair.first;
            }
        }
        return "_" + size + getDefaultSuffix(type);
    }

    /**
     * Both sides must be positive, e.g. 200 and 100 give "_200x100_85"; zero or negative gives "".
     */
    protected final String getSizeSuffix(int w, int h) {
        if (w > 0 && h > 0) {
            String size = w + "x" + h;
            return "_" + size + getDefaultSuffix(-2);
        } else {
            return "";
        }
    }
}
