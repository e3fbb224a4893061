/*
 * Builds small string maps and passes them to a MessageService created from
 * NetCenter.getMRetrofit(), returning whatever the service method returns for the given
 * Continuation. Each method creates its service anew, and the class holds no state besides
 * INSTANCE.
 */
package com.jalsalia.vswxk.table.manager;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class RecommendApi {
    public static final RecommendApi INSTANCE = new RecommendApi();

    private RecommendApi() {
    }

    /**
     * 默认值是 platform=1&place=10
     */
    public static Object queryDefault$default(RecommendApi recommendApi, String str, String str2, Continuation continuation, int i, Object obj) {
        // Bit 1 of i replaces str with "1" and bit 2 replaces str2 with "10"; with i = 2 the
        // caller's platform is kept and only place takes its default.
        if ((i & 1) != 0) {
            str = "1";
        }
        if ((i & 2) != 0) {
            str2 = "10";
        }
        return recommendApi.queryByPlatformAndPlace(str, str2, continuation);
    }

    public final Object queryServiceRelation(String str, String str2, Continuation continuation) {
        MessageService service = NetCenter.getMRetrofit().create(MessageService.class);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("serviceId", str);
        params.put("targetServiceId", str2);
        return service.applyCustomerService(params, continuation);
    }

    public final Object queryByPlatformAndPlace(String str, String str2, Continuation continuation) {
        MessageService service = NetCenter.getMRetrofit().create(MessageService.class);
        Map<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so place comes before platform in the map.
        params.put("place", str2);
        params.put("platform", str);
        return service.getScrollNotice(params, continuation);
    }

    public final Object markMessageRead(String str, Continuation continuation) {
        MessageService service = NetCenter.getMRetrofit().create(MessageService.class);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("msgId", str);
        // msgType is fixed to "1"; only msgId comes from the caller.
        params.put("msgType", "1");
        return service.markMessageRead(params, continuation);
    }


    public final Object getRecommendTeam(Continuation continuation) {
        // Calls fetchByUrl with a fixed URL and no parameter map.
        return NetCenter.getMRetrofit().create(MessageService.class).fetchByUrl("https://api.mall.example/vsp/top/recommend/team", continuation);
    }
}
