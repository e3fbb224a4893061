package com.synerel.sdk.session.model.entity;

import java.io.Serializable;

/**
 * The logged-in user's session: tokens, ids and the login flags that UserEntityKeeper stores.
 */
public class UserEntity implements Serializable {

    /** Not logged in (the stored default). */
    public static final int LOGIN_STATUS_NONE = 0;
    public static final int LOGIN_STATUS_SUCCESS = 1;
    public static final int LOGIN_STATUS_FORBIDDEN = 2;
    public static final int LOGIN_STATUS_UNAUTHORITY = 3;

    private String userId;
    private String userName;
    private String userToken;
    private String token_secret;
    private String ucode;
    private String loginName;
    private String vipLoginName;
    private String locaPassword;
    private String bindUserId;
    private int type;
    private int loginStatus;
    private long saveTime;
    private long createTime;
    private long updateTime;
    private boolean auto;
    private boolean rememberLoginName;
    private Boolean newCpsUserCreated;

    /** Sent back with a failed login that needs the account bound (200003) or created (200005). */
    public String infoKey;
    public String mobile;
    /** Sent back when the login needs a challenge (110001). */
    public String challengeUrl;
    public String bpsPid;
    public long bpsUserId;
    public String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getToken_secret() {
        return token_secret;
    }

    public void setToken_secret(String token_secret) {
        this.token_secret = token_secret;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getVipLoginName() {
        return vipLoginName;
    }

    public void setVipLoginName(String vipLoginName) {
        this.vipLoginName = vipLoginName;
    }

    public String getLocaPassword() {
        return locaPassword;
    }

    public void setLocaPassword(String locaPassword) {
        this.locaPassword = locaPassword;
    }

    public String getBindUseId() {
        return bindUserId;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isRememberLoginName() {
        return rememberLoginName;
    }

    public void setRememberLoginName(boolean rememberLoginName) {
        this.rememberLoginName = rememberLoginName;
    }

    public Boolean getNewCpsUserCreated() {
        return newCpsUserCreated;
    }

    public void setNewCpsUserCreated(Boolean newCpsUserCreated) {
        this.newCpsUserCreated = newCpsUserCreated;
    }
}
