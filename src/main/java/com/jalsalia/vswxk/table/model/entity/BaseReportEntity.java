/*
 * Common parent shared by the report row entities; it adds no fields to BaseEntity.
 */
package com.jalsalia.vswxk.table.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BaseReportEntity extends BaseEntity {
}
