/*
 * Pairs a warehouse code with a location given as province, city and district, each as both a code
 * and a name. All fields are plain strings with no initial values, so unassigned ones stay null.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class SaleSiteAndLocateInfoEntity extends BaseEntity {

    /**
     * 仓库 code
     */
    public String saleSite;

    /**
     * 省编码
     */
    public String provinceCode;
    /**
     * 城市编码
     */
    public String cityCode;

    /**
     * 区域编码
     */
    public String districtCode;

    /**
     * 省名称
     */
    public String provinceName;

    /**
     * 城市名称
     */
    public String cityName;

    /**
     * 区域名称
     */
    public String districtName;
}
