package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 任务返利子任务实体
 */
public class ChildTaskSuperRebateEntity extends BaseEntity {
    /**
     * These constants match taskType values 1 to 3; taskStatus has no named constants.
     */
    public static final int TYPE_SHARE = 1; //分享
    public static final int TYPE_INVITE = 2; //邀请
    public static final int TYPE_ORDER = 3; //首单

    public int taskType; //	任务类型:1 分享 2 首次邀请 3 首单拉新
    public String taskDesc; //任务名称
    /**
     * Compare raw values 1 to 8. The unset value 0 is not a listed status.
     */
    public int taskStatus; //	任务状态:1 领取任务 2 去分享 3 完成任务 4 失效 5 未开始 6 结束 7 追加分享 8 更多好友好友来助力
    public String shareLink; //分享链接
    public String shareLinkDesc; //分享文案
    public String shareLinkTitle; //分享标题
    public String shareLinkPicUrl; //分享链接图片
}
