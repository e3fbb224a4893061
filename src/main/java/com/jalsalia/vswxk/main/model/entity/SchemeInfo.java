/*
 * Bundles a CPS type and a scheme code with the list of CPS rules that apply to them.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class SchemeInfo extends BaseEntity {
    public int cpsType;
    public String schemeCode;
    public List<GetShareCpsinfoEntity.CpsRule> cpsRules;
}
