/*
 * Pairs a totalCount with the list of OrderReportEntity rows it accompanies.
 */
package com.jalsalia.vswxk.table.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class OrderResultEntity extends BaseEntity {
    public int totalCount;
    public List<OrderReportEntity> userOrderList;

}
