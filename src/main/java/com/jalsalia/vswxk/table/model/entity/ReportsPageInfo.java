/*
 * Describes one reports page: its title, a reportsType code, a datesType from EffectDatesType and
 * a dataType.
 */
package com.jalsalia.vswxk.table.model.entity;

import android.content.Context;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class ReportsPageInfo extends BaseEntity {

    /**
     * 页面标题title
     */
    public String title;

    public int reportsType;

    /**
     * 界面数据的展示类型 参考：{@link EffectDatesType}
     */
    public int datesType;


    public int dataType;


    /**
     * Leaves datesType at 0, which equals EffectDatesType.SHOWTYPE_TODAY, and leaves dataType at
     * 0.
     */
    public ReportsPageInfo(String title, int reportsType) {
        this.title = title;
        this.reportsType = reportsType;
    }
  
    /**
     * Resolves the title from a string resource, so context must be non-null and titleResId must
     * be a valid string id.
     */
    public ReportsPageInfo(Context context, int titleResId,int reportsType,int datesType){
        this.title = context.getString(titleResId);
        this.reportsType = reportsType;
        this.datesType = datesType;
    }


    public ReportsPageInfo(String title, int reportsType, int datesType) {
        this.title = title;
        this.datesType = datesType;
        this.reportsType = reportsType;
    }
}
