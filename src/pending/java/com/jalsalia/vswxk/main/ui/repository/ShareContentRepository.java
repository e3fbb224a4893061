/*
 * Singleton that requests share contents from one endpoint through a Retrofit service created per
 * call. It queries either by module with paging and content ids, or by module alone.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class ShareContentRepository {
    public static final ShareContentRepository INSTANCE = new ShareContentRepository();

    private ShareContentRepository() {
    }

    public final Object fetchShareContents(String scene, int page, String skusStr,
                                           Continuation continuation) {
        ShareContentApi api = NetCenter.getMRetrofit().create(ShareContentApi.class);
        Map<String, String> params = new LinkedHashMap<>();
        // Null scene and skusStr become empty strings, so all four keys are always sent.
        params.put("module", scene != null ? scene : "");
        params.put("contentId", skusStr != null ? skusStr : "");
        params.put("pageNo", String.valueOf(page));
        // Page size is fixed at five, and page is sent as given, so page 2 goes out as "2".
        params.put("pageSize", "5");
        return api.requestShareContent("https://api.mall.example/vsp/content/getShareContents", params, continuation);
    }

    public final Object fetchShareContentsByModule(String module, Continuation continuation) {
        ShareContentApi api = NetCenter.getMRetrofit().create(ShareContentApi.class);
        Map<String, String> params = new LinkedHashMap<>();
        // Only the module key is sent, and it is empty when module is null.
        params.put("module", module != null ? module : "");
        return api.requestShareContent("https://api.mall.example/vsp/content/getShareContents", params, continuation);
    }
}
