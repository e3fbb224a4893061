/*
 * Pairs a caller-defined type code with any data object and its data set position, which defaults
 * to -1.
 */
package com.jalsalia.vswxk.productitem.model;

import com.jalsalia.vswxk.commons.utils.VSLog;

public class WrapItemData {

    public int itemType;//数据类型 需调用方自己定义
    public Object data;
    public int position=-1;//数据所在数据集里面的位置

    public WrapItemData(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    /**
     * Generic cast is unchecked, so a wrong type fails at the caller's assignment.
     */
    public <T> T getData() {
        T t=null;
        try {
            t= (T) data;
        } catch (Exception e) {
            VSLog.error(getClass(),e);
        }
        return t;
    }
}
