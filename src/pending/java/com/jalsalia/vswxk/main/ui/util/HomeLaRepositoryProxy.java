/*
 * Forwards share-content requests to ShareContentRepository.INSTANCE. Arguments and the Kotlin
 * Continuation pass through unchanged, and the repository's result comes back as an Object, the
 * form in which Java callers receive Kotlin suspend results.
 */
package com.jalsalia.vswxk.main.ui.util;

import com.jalsalia.vswxk.main.ui.repository.ShareContentRepository;

import kotlin.coroutines.Continuation;

/**
 * 分享内容请求的中转层。
 */
public final class HomeLaRepositoryProxy {
    public static final HomeLaRepositoryProxy INSTANCE = new HomeLaRepositoryProxy();

    private HomeLaRepositoryProxy() {
    }

    private final Object requestTemplate(String shareId, final int useType, String copywritingType, Continuation continuation) {
        // Passes share id, use type and copywriting type straight to fetchShareContents.
        return ShareContentRepository.INSTANCE.fetchShareContents(shareId, useType, copywritingType, continuation);
    }

    /**
     * 按模块请求分享内容
     */
    public final Object fetchContent(final String moduleCode, final Continuation continuation) {
        return ShareContentRepository.INSTANCE.fetchShareContentsByModule(moduleCode, continuation);
    }
}
