/*
 * Extra income record: int status and type codes, a status name, the income as text, a date and a
 * title.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class ExtraIncomeEntity extends BaseEntity {
    public int status;
    public String statusName;
    public String income;
    public int type;
    public String date; //提现日期
    public String title; //提现标题
}
