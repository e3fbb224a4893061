package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 *
 * 更新已经点击过的
 */

public class BottomFloatReadMsgResultEntity extends BaseEntity {
}
