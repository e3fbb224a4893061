/*
 * Result of a withdrawal application: its id and status, with optional account and
 * face-verification data.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class IncomeApplyEntity extends BaseEntity {
    public String applyId;
    public int status;
    public String statusName;
    public String statusDesc;
    /**
     * Null is meaningful here, so test for it before reading account details.
     */
    public AccountStatusEntity accountStatus; //微信提现账号信息，若accountStatus为空则表示微信提现账号信息未与当前提现流程关联
    /**
     * Only present after a face-id request has failed.
     */
    public RtApplyInfo rtApplyInfo; //申请人脸id失败后返回，证明账号信息与当前提现流程已关联
    public String faceVerify2ndDesc;  //当用户绑定微信和支付宝都满足二次人脸的条件下二次刷脸校验提示文案,否则非必出字段
}
