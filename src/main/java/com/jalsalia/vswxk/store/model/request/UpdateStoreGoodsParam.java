/*
 * Request to move or delete one store good. operateType takes an OperateType code from 1 to 3, and
 * pageType takes a PageType code, 1 or 2.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class UpdateStoreGoodsParam extends BaseApiParam{

    public class OperateType{
        public static final int OPERATETYPE_ADD_TO_SHELVES=1;  //放入货架
        public static final int OPERATETYPE_REMOVE_FROM_SHELVES=2; //放入仓库中
        public static final int OPERATETYPE_DELETE=3; //删除
    }

    public class PageType{
        public static final int PAGETYPE_STOREHOUSE=1;
        public static final int PAGETYPE_SHELVES=2;
    }

    public int goodId;  //商品goodID

    public int operateType;   //操作类型（1：放入货架；2：放入仓库；3：删除）

    public int pageType;     //1: 仓库, 2:货架

    /**
     * The constructor sets only goodId and operateType, so pageType stays 0 until it is assigned.
     */
    public UpdateStoreGoodsParam(int goodId,int operateType){
        this.goodId=goodId;
        this.operateType=operateType;
    }
}
