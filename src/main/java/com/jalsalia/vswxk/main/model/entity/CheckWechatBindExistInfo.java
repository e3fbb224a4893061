/*
 * Result of checking an existing WeChat binding: a flag and two strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class CheckWechatBindExistInfo implements Serializable {

    public boolean result;
    public String unbindMark;
    public String bindMsg;

}
