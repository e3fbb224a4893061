/*
 * Stores the AI promotion H5-link choice as one boolean under a single key in the cross-process
 * KvStore.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy;

import com.jalsalia.vswxk.commons.utils.KvStore;

/**
 * AI 推广文案的 H5 链接模式设置
 */
public final class AiPromoH5LinkSetting {
    public static final AiPromoH5LinkSetting INSTANCE = new AiPromoH5LinkSetting();

    private static final String KEY_USE_H5_LINK = "key_share_ai_promo_use_h5_link";

    private AiPromoH5LinkSetting() {
    }

    /**
     * True whenever the key exists, whatever boolean is stored; resolveUseH5Link reads the stored
     * value and falls back to its argument when the key is absent.
     */
    public static boolean isUseH5Link() {
        return KvStore.getCrossProcess().contains(KEY_USE_H5_LINK);
    }

    public static boolean resolveUseH5Link(boolean fallback) {
        return KvStore.getCrossProcess().getBool(KEY_USE_H5_LINK, fallback);
    }

    public static void setUseH5Link(boolean useH5Link) {
        KvStore.getCrossProcess().setBool(KEY_USE_H5_LINK, useH5Link);
    }
}
