/*
 * One invited user's record: identity, promotion status, register time, order cost and the income
 * it brought.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class InviteIncomeDetailEntity extends BaseEntity {
    public String invitedUserId;
    public String invitedUserName;
    public String invitedUserB2CName;
    public int promoteStatus;
    public String promoteStatusName;
    public String registerTime;
    public String orderCost;
    public String inviteIncome;
    public String commissionLevel1;
    public String wechatName;
    public String wechatPicture;
}
