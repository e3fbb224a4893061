/*
 * Serializable login data: a user id, a password and a pid.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class LoginEntity implements Serializable {
    public long mBpsUserId;
    public String mPassWd;
    public String mBpsPid;
}
