package com.jalsalia.vswxk.main.model.entity;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class OfficialGiftProfitObj implements Serializable {

    /**
     * 礼券编码，第一步该字段不展示，生成真实礼券的时候，该字段有值
     */
    public String giftCode;
    /**
     * 礼券id，生成真实礼券后用于分享和查询
     */
    public String giftId;
    /**
     * 唯一流水号
     */
    public String flowNo;
    /**
     * 预生成礼券编码
     */
    public String giftPreGenerateCode;
    /**
     * 必领礼券-第一步-参数中的s
     */
    public String shareUrl;
    /**
     * 必领礼券-第一步-参数中的adCode
     */
    public String adCode;
    /**
     * 商品id
     */
    public String goodsId;
    /**
     * 必领礼券-第一步-参数中的activityPageId
     */
    public String userLifeRightScene;
    /**
     * 足迹URL
     */
    public String goodsListUrl;
    /**
     * 活动时间
     */
    public Long giftEndTime;
    /**
     * 必领礼券-连续n天-n
     */
    public String distributeNum;
    /**
     * 必领礼券-第T天-T
     */
    public String distributeTimeDesc;
    /**
     * 必领礼券-第T天-T  多语言拼接
     */
    public List<String> distributeTimeDescVals;
    /**
     * 礼券金额
     */
    public String giftAmount;
    /**
     * 礼券领取状态
     * 1-在进行
     * 2-领取成功
     * 3-领取失败
     * 4-已结束
     * 5-未开始
     * 其他-领取信息异常，请重新进行该会场图标
     */
    public Integer status;
    /**
     * 活动文案
     * 必领礼券文案 T天 X金额
     */
    public String giftDesc;
    /**
     * 必领礼券文案 T天 X金额  多语言拼接
     */
    public List<String> giftDescVals;
    /**
     * 货品名称
     */
    public String goodsName;
    public String h5Url;
    /**
     * 礼券类型 :421
     */
    public String giftType;
}
