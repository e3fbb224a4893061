/*
 * A reduced set of GetGoodsGatewayParam's fields, without the Build-derived device fields,
 * fetchScene, batchNo or the scene strings.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetGoodsGatewayWithNoPrivacyParam extends BaseApiParam {

    public String filterFieldList;

    public String sortFieldList;

    /**
     * Copied once from the inherited fdc_area_id when the object is built.
     */
    public String areaId = fdc_area_id;

    public String taskIdList;
    /**
     * [android]
     */
    public String os = "android";

    /**
     * [android]
     */
    public String appPlatform = "android";

    public String goodsListId;

    public int actualOffset;

    public int pageSize;

    public int pageNo;

    public int isCommonList = 0;
  }
