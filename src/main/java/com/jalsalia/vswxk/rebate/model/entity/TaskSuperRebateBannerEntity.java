package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * The title can contain an img tag, so it needs HTML rendering, not plain text.
 */
public class TaskSuperRebateBannerEntity extends BaseEntity {
    public String taskSuperRebateBannerTitle; //	String N	活动标题，带.gif 图片用<img src="" />标签
    public String taskSuperRebateBannerUrl;  //	String N	任务介绍页
}
