/*
 * Marketing-event request input whose only field, actionType, starts as "visit".
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * @description  营销事件信息统计
 */

public class MarketingActionParam extends BaseParam {
    public String actionType = "visit";
}
