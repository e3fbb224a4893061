/*
 * Mutable holder that pairs a province's numeric id and name with a warehouse string, filled
 * either field by field through the setters after the empty constructor or all at once by the
 * three-argument constructor.
 */
package com.jalsalia.vswxk.store.model.entity;

/**
 * Description: 选择的仓库
 **/
public class HouseResult extends BaseSectionEntity {
    private String provinceName;
    private String warehouse;
    /**
     * Stays 0 when the empty constructor is used and setProvinceId is never called.
     */
    private int provinceId;

    public HouseResult() {
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * The two strings come first, name before warehouse, and the id comes last.
     */
    public HouseResult(String provinceName, String warehouse, int provinceId) {
        this.provinceName = provinceName;
        this.warehouse = warehouse;
        this.provinceId = provinceId;
    }
}
