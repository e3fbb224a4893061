/*
 * Performance report request carrying a date type, which the only constructor sets.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 业绩报表参数
 */
public class EffectsRptParam extends BaseRptParam {

    /**
     * 日期类型
     */
    public int type;

    public EffectsRptParam(int type) {
        this.type = type;
    }
}
