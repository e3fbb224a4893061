package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

//添加支付信息的参数
public class AddPayInfoParam extends BaseParam {

    /**
     * Nothing here ties payWay to the fields it needs; callers fill only those that apply to the
     * chosen way.
     */
    public String ucode;

    //微信、支付宝、银行卡、现金
    public int payWay;

    //如果是微信，则表示账号名，
    // 如果是支付宝，则表示实名、
    // 如果为银行卡，则表示开户人、
    // 如果为现金，则表示收款人
    public String realName;

    //只在支付宝和云闪付中有意义
    public String alipay;

    //只在支付宝和云闪付中有意义,用户的实名名字
    public String alipayRealName;

    //开户行
    public String bankName;

    //开户支行
    public String bankBranch;

    //银行卡号
    public String bankCardNumber;

    //开户的省、市、县
    public String bankProvinceCity;

    //支行联行号
    public String idNumber;

}
