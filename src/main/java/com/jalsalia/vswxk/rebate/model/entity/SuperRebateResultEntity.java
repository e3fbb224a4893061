/*
 * Holds one page of super-rebate entries with a last-page flag, a count and an optional
 * interactive entry.
 */
package com.jalsalia.vswxk.rebate.model.entity;

import java.io.Serializable;
import java.util.List;

public class SuperRebateResultEntity implements Serializable{
    public int todayOnlineNum;   //线上返利总笔数
    public boolean isLastPage;
    public int total;   //返回的返利信息条数
    public List<SuperRebateEntity> list;

    public TaskSuperRebateEntity taskSuperRebateEntry; //互动入口：此项非空时，务必配合 item_super_rebate_task_entry.xml 一起为 list 提前加入一项
}
