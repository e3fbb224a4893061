/*
 * Serializable pair of a user account status and a fromEdit flag.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 账户与收款信息
 */

public class AccountPayInfoEntity implements Serializable {
    public UserInfoEntity.AccountStatus accountStatus;
    public boolean  fromEdit;
}
