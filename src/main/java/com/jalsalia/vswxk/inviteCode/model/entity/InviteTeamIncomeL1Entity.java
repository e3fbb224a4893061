/*
 * Team income summary carried by the team income response: a member count, first- and second-level
 * totals for this and last month, and the list of member rows. copyOf overwrites the five numeric
 * fields from another instance, does nothing for null and leaves members untouched.
 */
package com.jalsalia.vswxk.inviteCode.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 粉丝收入-团队收入
 */
public class InviteTeamIncomeL1Entity extends BaseEntity {

    public int total;
    public double levle1IncomeThisM;
    public double levle1IncomeLastM;
    public double levle2IncomeThisM;
    public double levle2IncomeLastM;
    public List<InviteTeamIncomeL2Entity> members;

    /**
     * copy 对象
     * @param entity
     */
    public void copyOf(InviteTeamIncomeL1Entity entity){
        if(entity==null){
            return;
        }
        total = entity.total;
        levle1IncomeThisM = entity.levle1IncomeThisM;
        levle1IncomeLastM = entity.levle1IncomeLastM;
        levle2IncomeThisM = entity.levle2IncomeThisM;
        levle2IncomeLastM = entity.levle2IncomeLastM;
    }

}
