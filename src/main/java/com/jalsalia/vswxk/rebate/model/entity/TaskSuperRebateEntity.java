package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 互动入口：此项非空时，务必配合 item_super_rebate_task_entry.xml 一起为 list 提前加入一项
 */
public class TaskSuperRebateEntity extends BaseEntity {
    /**
     * The title can embed an img tag, so render it as HTML, not plain text.
     */
    public String taskSuperRebateTitle; //String N	入口标题，带.gif 图片用<img src="" />标签
    public String taskSuperRebateImgUrl; //String N	入口背景图
}
