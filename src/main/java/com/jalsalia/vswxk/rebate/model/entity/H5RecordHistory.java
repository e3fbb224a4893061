package com.jalsalia.vswxk.rebate.model.entity;

/**
 * 已打开过的返利H5页面记录（页面类型 + 推广码），用于判断是否首次进入
 */
public class H5RecordHistory {
    public int id;
    public int pageType;
    public String schemeCode;

    public H5RecordHistory() {
    }

    public H5RecordHistory(int pageType, String schemeCode) {
        this.pageType = pageType;
        this.schemeCode = schemeCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }
}
