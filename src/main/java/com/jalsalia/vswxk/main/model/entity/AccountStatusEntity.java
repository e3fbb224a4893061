package com.jalsalia.vswxk.main.model.entity;

import app.gson.ImageUtils;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 账户状态信息
 */
public class AccountStatusEntity extends BaseEntity {
    public int userId;
    public int payNameauthType;// 账户类型（1:支付宝、2:银行卡）
    public int payType;//0:没有设置 1:支付宝 2:银行卡 3:积分账户 4:积分优惠券+红包
    public int idcardStatus;//身份证审核状态 0：未审核  1：详细信息待审核  2：身份证待审核  3：审核失败  4：审核通过（必传最终态）
    public String paymentName;//支付宝真实姓名
    public String bankName;//银行卡名称
    public String idCardNoMask;//用户身份证脱敏展示
    public String bankCardNoEncrypt;//加密银行卡号
    /**
     * Cache for getBankCardNoDesEncrypt; it stays null until that getter first runs.
     */
    private String mBankCardNoDesEncrypt;//去盐加密的银行卡号
    public String idCardNoEncrypt;//加密身份证号
    private String mIdCardNoDesEncrypt;//去盐加密的身份证号
    public String realName;//脱敏姓名
    public String realNameEncrypt;//加密姓名
    private String mRealNameDesEncrypt;//去盐加密的真实名字
    public boolean permitToUsePayInfo; //是否允许使用收款信息
    public String applyNotAllowedReason; // 不运行使用的原因
    public int payRealnameAuthStatus; //实名认证状态（0-未实名 1-实名通过）
    public int ocrCertStatus;//（身份证）OCR认证状态（0-无需ocr/ocr认证中 1-ocr认证通过）
    public int realnameAuthStatus; //实名认证状态(0-未实名 1-等待银行验四 2-等待实名认证 3-四要素失败 4-实名失败 10-实名成功)
    public int b2cUserId;//实名后返回
    public boolean _isBankManager;//是否是控制器返回的银行列表，控制器返回是index=0;
    public int paymentType;//实名后返回
    public String upgradeDeadline;//升级截至日期
    public int needContractSign;//是否需要签署线上协约 0-不需要；1-需要
    public int userType;//0-普通，1-官方商家，2-普通商家
    public int thirdPlatform;// 业务主体类型
    public String limitApplyAmount;//用户可提金额
    public String limitApplyDesc;//用户可提现金额文案
    public int needMoveToVipPay;// 是否需要迁移支付账户 1 需要
    public StatusAndMsg statusAndMsg;

    //四要素状态
    public static class StatusAndMsg implements Serializable {
        //是|否  1-是
        public String status;

        //提示语
        public String msg;
    }

    /**
     * On the first call, fills the cache from bankCardNoEncrypt via ImageUtils.encodeViaJni and
     * keeps the result. An empty result is recomputed on every call. A later change to
     * bankCardNoEncrypt is not picked up once the cache is filled.
     */
    public String getBankCardNoDesEncrypt() {
        if (TextUtils.isEmpty(mBankCardNoDesEncrypt)) {
            mBankCardNoDesEncrypt = ImageUtils.encodeViaJni(bankCardNoEncrypt);
        }
        return mBankCardNoDesEncrypt;
    }

    /**
     * Same lazy caching as getBankCardNoDesEncrypt, computed from idCardNoEncrypt.
     */
    public String getIdCardNoDesEncrypt() {
        if (TextUtils.isEmpty(mIdCardNoDesEncrypt)) {
            mIdCardNoDesEncrypt = ImageUtils.encodeViaJni(idCardNoEncrypt);
        }
        return mIdCardNoDesEncrypt;
    }

    /**
     * Same lazy caching as getBankCardNoDesEncrypt, computed from realNameEncrypt.
     */
    public String getRealNameDesEncrypt() {
        if (TextUtils.isEmpty(mRealNameDesEncrypt)) {
            mRealNameDesEncrypt = ImageUtils.encodeViaJni(realNameEncrypt);
        }
        return mRealNameDesEncrypt;
    }
}
