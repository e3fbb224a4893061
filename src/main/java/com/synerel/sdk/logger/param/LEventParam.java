/*
 * Event record adding an activity name, start and end times, a free-form property object, a page
 * id and a channel to the base fields.
 */
package com.synerel.sdk.logger.param;

/**
 * 类描述：行为数据
 */

public class LEventParam extends LBaseParam {
    public String activity;

    public String activity_starttime;

    public String activity_endtime;

    /**
     * 活动传值
     */
    public Object activity_propety;

    public String page_id;

    public String mobile_channel;


    public LEventParam() {
    }

}
