/*
 * Sends a component-exposure event. exposeComponent fills a NewLEventParam with the activity id,
 * the normalized parameter, a fixed activity name and the option, applies the inherited common
 * fields, then dispatches it. A null activityId sends nothing, and a null pageId falls back to
 * LogConfig's page id.
 */
package com.synerel.sdk.logger;

import com.synerel.sdk.logger.param.NewLEventParam;

public abstract class ComponentExposeLogger extends EventTracker {

    protected ComponentExposeLogger() {
        super(null);
    }

    public static void exposeComponent(String activityId, Object activityParam, String pageId,
                                       LogOption option) {
        if (activityId == null) {
            return;
        }

        NewLEventParam eventParam = new NewLEventParam();
        eventParam.activity_id = activityId;
        eventParam.activity_param = normalizeValue(activityParam);
        eventParam.activity = "active_te_components_expose_auto";
        eventParam.setOption(option);
        eventParam.page_id = pageId == null ? LogConfig.getInstance().pageId : pageId;

        fillCommonFields(eventParam);
        dispatch(eventParam);
    }

}
