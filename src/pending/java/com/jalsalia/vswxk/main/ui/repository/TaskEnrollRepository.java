/*
 * Singleton that posts a task number to the task enrollment endpoint through a Retrofit service
 * created per call.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class TaskEnrollRepository {
    public static final TaskEnrollRepository INSTANCE = new TaskEnrollRepository();

    private TaskEnrollRepository() {
    }

    public final Object enrollTask(String taskNo, Continuation continuation) {
        HomeTaskEnrollApi api = NetCenter.getMRetrofit()
                .create(HomeTaskEnrollApi.class);
        Map<String, String> params = new LinkedHashMap<>();
        // taskNo is sent as given, with no null or empty check.
        params.put("taskNo", taskNo);
        return api.postForm("https://api.mall.example/vsp/task/taskEnroll", params, continuation);
    }
}
