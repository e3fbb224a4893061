/*
 * Reports whether the share panel's subject switch is on, which is exactly the value of
 * AppGlobalConfig.isOperationFlagOne() at call time.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel;

import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

/**
 * 分享面板门禁
 */
public final class SubjectPanelGate {
    public static final SubjectPanelGate INSTANCE = new SubjectPanelGate();

    /**
     * 分享面板的主体开关
     */
    public static final boolean isSubjectPanelEnabled() {
        return AppGlobalConfig.isOperationFlagOne();
    }

    private SubjectPanelGate() {
    }
}
