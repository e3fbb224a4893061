/*
 * Carries the address and code to check, an ssid, and a value of the enum nested here. That enum
 * lists the same constants as the one in GetSecureCodeParam, yet the two types are distinct, so a
 * value from one cannot be assigned to the other without conversion.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class ValidateSecureCodeParam extends BaseParam {

    /**
     * 手机号 或 邮箱
     */
    public String phone_or_mail;

    /**
     * 安全码
     */
    public String verify_code;

    public String ssid;

    /**
     * 安全码获取类型 校验用途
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
        VERIFY_LEFENG_APP_FORGET_PWD,
    }

    /**
     * 安全码获取类型
     */
    public VerificationType verification_type;
}
