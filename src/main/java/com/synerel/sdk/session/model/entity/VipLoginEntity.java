/*
 * Holds a UserEntity in state_ok and, in state_other, a vipUserToken with a login name.
 */
package com.synerel.sdk.session.model.entity;

/**
 * vip登录返回类
 */
public class VipLoginEntity {

    public UserEntity state_ok;
    public OtherEntity state_other;

    public static class OtherEntity {
        public String vipUserToken;
        public String loginName;
    }
}
