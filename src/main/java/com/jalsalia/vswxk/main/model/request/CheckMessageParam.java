package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * Every field defaults to 0, which already is a valid msgType and bizType, so an unset field looks
 * like a chosen one.
 */
public class CheckMessageParam extends BaseApiParam {
    /**
     * 版本1的全局设置为0，版本2的全局设置为1，商品相关设置为2。
     */
    public int msgType;

    /**
     * 当msgType为0、1时，此字段无效
     * 当msgType为2时，此字段有效 fetchScene
     * 分享/推广 分享专享购物车中的商品， setType = "cacheIds"
     * 结算 结算专享购物车中的商品， setType = "cacheIds"
     * 列表 商品ID，setType = "goodsIds"
     */
    public int parentType;
    /**
     * 开关所属的业务
     * msgType=2时，设置为
     * 0：分享/推广。
     * 1：结算
     * 2：列表
     */
    public int bizType;
    /**
     * msgType为0时，msgId设置为商家ID。
     * msgType为1时，msgId设置为类目ID。
     * msgType为2时，msgId设置为缓存数据的 key。
     */
    public long msgId;
}
