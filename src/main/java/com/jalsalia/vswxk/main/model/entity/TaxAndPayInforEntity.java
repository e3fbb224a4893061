/*
 * Tax and payout details for a user: identity card data with its review states, a nested
 * UserPayInfoModel for the payout account, and flags for contract signing and for changing pay
 * identity. status and idcardStatus share one code set (1, 2, 3, 7), while ocrCertStatus uses
 * another (0, 101 to 104), so the two must not be compared against the same constants.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 填写税率和支付信息
 */
public class TaxAndPayInforEntity implements Serializable {
    /**
     * 1 成功 2 未提交 3 未通过  7 提交中
     */
    public int status;

    /**
     * 真实姓名
     */
    public String realname;

    /**
     * 身份证号
     */
    public String idcardNo;

    /**
     * 身份证正面信息
     */
    public String idcardImgPos;

    /**
     * 身份证反面信息
     */
    public String idcardImgNeg;
    /**
     * 1：成功 2：未提交 3：未通过  7 提交中
     */
    public int idcardStatus;

    /**
     * 0：成功 101：未提交 102：未通过  103 提交中 104不存在
     */
    public int ocrCertStatus;

    public UserPayInfoModel userPayInfo;

    // 签署确认页面URL
    public String userContractSign;
    
    public int userId;
    
    public int payRealnameAuthStatus;
    
    /** 是否授权用户 修改银行卡/支付宝/提现姓名信息 */
    public boolean permitToUsePayInfo;
    
    /** 取消授权的提示文字。 */
    public String cancelRealNameTip;

    /** 提现身份信息修改入口，０不显示入口，１显示 */
    public int showChangeEntrance = 0;
    
    // 用户绑定的银行卡数量。
    public String userBankCardCount;
    
    // 驳回原因
    public String rejectMessage;

    /**
     * Payout account fields that match those on UserInfoEntity. Here payType is an int, whereas
     * UserInfoEntity.paymentType is a String.
     */
    public static class UserPayInfoModel implements Serializable {

        public int userId;
        public int payType;
        public String idNumber;
        public String realName;
        public String alipay;
        public String alipayRealName;
        public String bankCardNumber;
        public String bankName;
        public String bankBranch;
        public String bankProvinceCity;
    }
}
