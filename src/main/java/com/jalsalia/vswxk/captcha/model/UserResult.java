/*
 * Holds user information as plain public fields that mirror the backend record, so most values
 * stay strings even when they carry numbers or flags. Some data appears under more than one name,
 * such as user_id and userId, username, user_name and nick_name, and the token pairs. Only three
 * getters exist, and every other field is read directly.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

/**
 * 保存用户信息
 */
public class UserResult implements Serializable {

    /**
     * Primitive flags such as this one default to false when the response leaves them out.
     */
    public boolean isLimit;
    public String authType;
    public String pid;
    public String mobile;

    public String mobileEncrypt;
    public String user_id;
    public String user_token;
    public String access_token;
    public String user_scret;

    public String gender;
    public String totalV;
    /**
     * Int fields default to 0 when they are not set.
     */
    public int op;
    // 性别描述
    public String gender_name;
    public String birthday;
    public String city_name;
    public String serilno;
    public String avatar;
    public String id;
    public String username;
    public int user_blacklist;
    public int valid_mark;
    public String city_id;
    public String password;
    public String wap_login_id;
    public String province_id;
    public String alipay_user_id;

    /**
     * Deprecated but still kept, so existing readers of this field keep compiling.
     */
    @Deprecated
    public String isPremiumMember;
    public String wap;
    public int api_type;
    public String degree_desc;
    public String appKey;
    public String degree_validDate;
    public String jalsalia;
    public String vippurchase;
    public String user_name;
    public String formatTotalV;
    public String degree_icon;
    public String degree;
    public String province_name;
    public String tel;
    public String email;
    public String nick_name;
    public String vipclub;
    public String address;
    /**
     * 权益字段信息
     */
    public String premiumMemberUrl;
    public String premiumMemberStatus;
    public String premiumMemberStatusUrl;
    public String canUpdateBirthday;
    public String nickNameRightsAndInterests;
    public String avatarStyle;
    public String sizeRightsAndInterests;
    public String birthdayRightsAndInterests;
    public String defaultAvatarUrl;
    public String avatarSetted;
    public String avatarCheckStatus;
    public String birthdayTips;
    public String tokenId;
    public String tokenSecret;
    public boolean isThirdUser;
    // 保存默认的creditStatus名称
    public String creditDefaultMsg;
    /**
     * 用户信用评级
     */
    public String creditScore;
    public String creditUrl;
    public String creditStatus;
    /**
     * The explicit false matches the Java default and makes the initial state plain.
     */
    public boolean isFreeRegisterUser = false;
    // 是否领取注册礼包标识
    public String isHandOutRegisterSubsidy;
    // 领取后的信息内容
    public String handOutRegisterSubsidyMsg;
    public String nextDegreeCredit;
    public String nextDegree;
    public String nextDegreeDesc;
    public String expires_in;
    public String userId;
    public String svipBackgroundPicture;
    public String svipGuideCode;
    public String svipMainTitle;
    public String svipSaveAmount;
    public String svipSubTitle;
    public String svipYears;

    /**
     * Returns the stored value as it is, which may be null.
     */
    public String getMobileEncrypt() {
        return mobileEncrypt;
    }

    public String getPremiumMemberStatus() {
        return premiumMemberStatus;
    }

    public String getPremiumMemberStatusUrl() {
        return premiumMemberStatusUrl;
    }
}
