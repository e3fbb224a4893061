/*
 * Inserts a type marker before the last dot of an image URL: types 1, 2 and 3 add "1", "2" or "3",
 * so "/p/a.jpg" with type 2 becomes "/p/a2.jpg". Type 0 and any unmapped type return the input
 * unchanged.
 */
package com.jalsalia.vswxk.commons.image.factory;

import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ImageNameLogic {
    private static final SparseArray<String> suffixByType = new SparseArray<>();

    static {
        suffixByType.append(1, "1");
        suffixByType.append(2, "2");
        suffixByType.append(3, "3");
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ImageNameType {
    }

    /**
     * 给图片url附件角标
     */
    public static String appendNameSuffix(final String image, @ImageNameType int type) {
        String newUrl = image;

        // 如果角标为通用图片，不做任何处理
        if (type == 0) {
            return newUrl;
        }

        String flag = suffixByType.get(type);

        if (!TextUtils.isEmpty(flag)) {
            newUrl = ImageUrlHelper.insertBeforeExtension(image, flag);
        }

        return newUrl;
    }
}
