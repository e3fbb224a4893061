/*
 * Page view record adding the activity, start time, parameters, property object, page names, page
 * id and channel to the base fields.
 */
package com.synerel.sdk.logger.param;

/**
 * 类描述：行为埋点和上报参数
 */
public class LPageParam extends LBaseParam {
    public String activity;

    public String page_start_time;

    public String activity_param;

    /**
     * 活动传值
     */
    public Object page_propety;

    public String page;

    public String page_origin;

    public String page_id;

    public String mobile_channel;

    public LPageParam() {
    }

}
