/*
 * Request for one page of goods in a brand, with an optional sort and stock filter. The nested
 * classes hold the int codes for sort and filterStock. Field initializers fix clientType and
 * appName, and both argument constructors run the no-argument one first.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BrandsGoodsParam extends BaseApiParam{

    public class StockParam{
        public static final int STOCK_ALL =0; //全部库存
        public static final int STOCK_OVERPLUS =1; //有货
    }

    public class SortParam{
        public static final int SORT_NONE=0;     //不做排序
        public static final int SORT_PRICE_UP = 1;    //按价格上升排序
        public static final int SORT_PRICE_DOWN = 2;     //按价格下降排序
        public static final int SORT_DISCOUNT_UP = 3;       //按折扣升序
        public static final int SORT_DISCOUNT_DOWN = 4;     //按折扣降序
    }

    public String clientType="android";

    public String appName="weixiangke_android";

    public int brandId; //品牌档期id

    public int page; //当前页

    public int pageSize; //每页显示数量

    public String warehouse; //仓库地址

    public int provinceId; //省份id

    public String schemecode;  //方案code

    public int sort =SortParam.SORT_NONE;  //排序规则，见SortParam

    public int filterStock = 0; //过滤库存（0：全量;1：有货

    public BrandsGoodsParam(){
        super();
    }

    /**
     * Short form that passes 0 for sort and for filterStock, which are SortParam.SORT_NONE and
     * StockParam.STOCK_ALL, so it requests no sorting and no stock filter.
     */
    public BrandsGoodsParam(int brandId,int page,int pageSize,String warehouse,int provinceId,String schemecode){
        this(brandId,page,pageSize,warehouse,provinceId,schemecode,0,0);
    }

    /**
     * Calls this() first so the base constructor and field initializers run, then sets every
     * field. For example, sort 2 with filterStock 1 asks for price descending, in-stock goods
     * only.
     */
    public BrandsGoodsParam(int brandId,int page,int pageSize,String warehouse,int provinceId,String schemecode,int sort,int filterStock){
        this();
        this.brandId=brandId;
        this.page=page;
        this.pageSize=pageSize;
        this.warehouse=warehouse;
        this.provinceId=provinceId;
        this.schemecode=schemecode;
        this.sort=sort;
        this.filterStock=filterStock;
    }

}
