/*
 * Reports whether the AI copy feature is enabled, which is exactly what
 * AppGlobalConfig.isNotifyOn() returns at call time.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy;

import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

public final class AiCopyGate {
    public static final AiCopyGate INSTANCE = new AiCopyGate();

    /**
     * 是否启用 AI 文案功能
     */
    public static final boolean isAiCopyEnabled() {
        return AppGlobalConfig.isNotifyOn();
    }

    private AiCopyGate() {
    }
}
