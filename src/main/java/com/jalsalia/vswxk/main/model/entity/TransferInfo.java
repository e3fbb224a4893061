/*
 * BaseEntity carrying two strings, newUse and a matching newUseUrl.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class TransferInfo extends BaseEntity {

    public String newUse;
    public String newUseUrl;
}
