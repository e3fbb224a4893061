package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * @desc 此类描述的是及时送tab气泡展示信息
 */

public class HomeHaoHuoTabBadge extends BaseEntity {
    public String calendarId;
    /**
     * Seconds, e.g. 3 is 3000 ms; an actType of "3" means no rotation.
     */
    public long rotateInterval; //轮播间隔时间 单位：秒
    public List<String> tips;
    public String actType;// 活动状态  0 =预热 ， 1 =抢红包 ， 2 =剩余50分钟 ， 3 = 不轮播
    public String actContent; // 活动文案
}
