package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * @description 获取单品、多品接口入参
 */

public class GetTransferGoodsParam extends BaseApiParam {

    public String content;//分享口令原文 或 商品URL链接（分享链接 或 URL链接二选一）
    public int positionId = 21;//获取推客商品时使用分享忌口

    /**
     * Boxed Integer, so it can be null, unlike positionId, which always holds a value.
     */
    public Integer pageSize;//每页商品数量（微信转链不用这个字段）

    public String transferFormat;//转链结果格式（多品时需要) ：1=创建分享，2=转链接（分享链接 或 URL链接二选一）
    public String isMultiType;//(多品时需要，用户选择商品是否勾选 1=勾选，0 = 未勾选)
    public String goodsIdCache;
}
