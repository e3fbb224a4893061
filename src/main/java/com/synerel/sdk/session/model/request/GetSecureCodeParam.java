/*
 * Pairs a phone or mail address with a VerificationType value from the enum nested in this class.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 发送短信验证码接口中的参数
 */
public class GetSecureCodeParam extends BaseParam {

    /**
     * Same five constants, in the same order, as ValidateSecureCodeParam.VerificationType, but a
     * separate type; moving a value across needs conversion, for example through valueOf(name()).
     */
    public enum VerificationType {
        /**
         * 校验--注册手机号
         */
        VERIFY_REGISTER_PHONE,
        /**
         * 校验--APP注册手机
         */
        VERIFY_WEIMEI_APP_REGISTER,
        /**
         * 校验--APP绑定手机号
         */
        VERIFY_LEFENG_APP_BIND_MOBILE,
        /**
         * 校验--APP注册手机号
         */
        VERIFY_LEFENG_APP_REGISTER,
        /**
         * 校验--APP忘记密码
         */
        VERIFY_LEFENG_APP_FORGET_PWD,;
    }

    /**
     * 手机号
     */
    public String phone_or_mail;
    /**
     * 安全码获取类型 校验用途
     */
    public VerificationType verification_type;
}
