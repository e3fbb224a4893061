/*
 * Event record that adds an activity id and a parameter object to LEventParam.
 */
package com.synerel.sdk.logger.param;

public class NewLEventParam extends LEventParam {

    /**
     * 现场id
     */
    public String activity_id;
    /**
     * 现成参数
     */
    public Object activity_param;
}
