/*
 * Maps two flags to a copy type string: "password_whole" only when there is no password and
 * promoteCopy is true, and "link_whole" in every other case.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy;

/**
 * 复制类型解析
 */
public final class ShareCopyTypeResolver {
    public static final ShareCopyTypeResolver INSTANCE = new ShareCopyTypeResolver();

    private ShareCopyTypeResolver() {
    }

    public final String resolveCopyType(boolean hasPassword, boolean promoteCopy) {
        if (!hasPassword && promoteCopy) {
            return "password_whole";
        }
        return "link_whole";
    }
}
