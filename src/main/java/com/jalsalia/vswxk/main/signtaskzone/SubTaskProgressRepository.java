/*
 * Reports a sub-task's progress by posting form parameters through the network center's Retrofit
 * service. The call is a coroutine: the caller passes its continuation and gets back either the
 * result or the suspension marker.
 */
package com.jalsalia.vswxk.main.signtaskzone;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * 子任务进度上报
 */
public final class SubTaskProgressRepository {

    public static final SubTaskProgressRepository INSTANCE = new SubTaskProgressRepository();

    private SubTaskProgressRepository() {
    }

    /**
     * 上报子任务进度
     *
     * @param subTaskType  子任务类型
     * @param adCode       adCode；为空时不传
     * @param continuation 协程回调
     * @return 网络层返回结果
     */
    public final Object reportSubTaskProgress(int subTaskType, String adCode, Continuation continuation) {
        // Insertion order is kept, and an empty adCode is left out, so (3, "") sends only
        // subTaskType=3.
        Map<String, String> params = new LinkedHashMap();
        params.put("subTaskType", String.valueOf(subTaskType));
        if (adCode != null && adCode.length() != 0) {
            params.put("adCode", adCode);
        }
        return NetCenter.getMRetrofit().create(SignTaskService.class)
                .postBrowseReport("https://api.example/vsp/signTaskZone/reportSubTaskProgress", params, continuation);
    }
}
