/*
 * Pairs the super-rebate item list with a single task banner in one payload.
 */
package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class GetTaskSuperRebateEntity extends BaseEntity {
    public List<SuperRebateEntity> list; //	列表,具体查看 超级返利列表接口
    public TaskSuperRebateBannerEntity taskSuperRebateBanner;//	任务Banner
}
