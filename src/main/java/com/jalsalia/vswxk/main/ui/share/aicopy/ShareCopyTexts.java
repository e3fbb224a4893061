/*
 * Holds a fixed list of three share copy labels, reached through the singleton INSTANCE.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy;

/**
 * 分享文案的内容项
 */
public final class ShareCopyTexts {
    public static final ShareCopyTexts INSTANCE = new ShareCopyTexts();

    private static final String[] SHARE_COPY_TEXTS = new String[]{
            "口令",
            "推荐理由",
            "今日大促链接"
    };

    private ShareCopyTexts() {
    }

    public final String[] getTexts() {
        // Returns the shared static array itself.
        return SHARE_COPY_TEXTS;
    }
}
