/*
 * One bound bank card, with bank, masked number, card type, quotas, contact numbers, status and
 * agreement number, plus an optional linked card record from another model.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.GongMallBankCardsModel;

/**
 * 银行卡信息
 */


public class BankCardEntity extends BaseEntity {


    public String bankName;
    public String bankCode;
    public String bankcardNoP6s4;
    public int cardType; //  2-信用卡  1-借记卡
    public String cardBin;
    /**
     * The quotas are strings and must be parsed before being compared with an amount.
     */
    public String dayQuota;
    public String perQuota;
    public String bankcardRemark;
    public String mobileNo;
    public String bankServiceTel;
    public String innerAgreeNo;//用以免密支付时生成支付验证码
    public String useStatus;//卡状态 （2：紧急止付 3：冻结, -1：异常未知），ForbidStatusCode枚举
    public String is4FactorCheck;//非空的话需要四要素 1 需要四要素
    public GongMallBankCardsModel.BankCardBean gongMallBankCardBean;


}
