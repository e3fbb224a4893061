/*
 * Per-record send settings: an integer type (PushLogger uses 2) plus flag, cache and sync
 * switches, with cache and sync false unless a longer constructor sets them. toString renders the
 * public fields as JSON through JsonUtils.
 */
package com.synerel.sdk.logger;

import com.synerel.sdk.base.utils.JsonUtils;

/**
 * 功能描述: 埋点配置
 */
public class LogOption {

    public LogOption(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }
    public LogOption(int type, boolean flag, boolean cache) {
        this.type = type;
        this.flag = flag;
        this.cache = cache;
    }

    public LogOption(int type, boolean flag, boolean cache, boolean sync) {
        this.type = type;
        this.flag = flag;
        this.cache = cache;
        this.sync = sync;
    }
    public boolean flag;
    public boolean cache = false;
    public boolean sync = false;
    public int type;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
