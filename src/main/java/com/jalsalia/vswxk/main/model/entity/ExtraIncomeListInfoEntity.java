/*
 * Carries a list of ExtraIncomeEntity records together with the boolean isLast.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class ExtraIncomeListInfoEntity extends BaseEntity {
    public boolean isLast;
    public List<ExtraIncomeEntity> list;
}
