/*
 * Goods URL regex list plus a switch for native goods landing.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class ConfiGoodsEntity extends BaseEntity {
    public List<String> goodsUrlRegExList;
    public boolean goodsLandNativeSwitchOn;

}
