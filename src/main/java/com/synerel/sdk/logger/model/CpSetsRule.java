/*
 * Serializable rule that ties a widget id to two lists of data keys and an integer action flag. It
 * has public fields and plain getters, and no code here checks the values.
 */
package com.synerel.sdk.logger.model;

import java.io.Serializable;
import java.util.List;

public class CpSetsRule  implements Serializable{
    public int widget_id;//窗口id
    public List<String> page_datas;//页面数据集合
    public List<String> stat_datas;//统计数据集

    public int action;//0:不限制, 1: 匹配后方可统计，默认 0

    public int getAction() {
        return action;
    }

    public List<String> getPage_datas() {
        return page_datas;
    }

    public List<String> getStat_datas() {
        return stat_datas;
    }

    public int getWidget_id() {
        return widget_id;
    }



}
