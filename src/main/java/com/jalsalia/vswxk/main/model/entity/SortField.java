package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SortField implements Serializable {

    /**
     * fieldName : 销量
     * fieldNameDesc : 销量
     * sort : 1
     */
    public String fieldName;
    public String fieldNameDesc;
    public int sort;
    /**
     * The order chosen on screen for this field; not part of the server's data.
     */
    public int _sort;

    /**
     * Returns the raw sort code. If the key is missing it reads as 0.
     */
    public int getSortValue() {
        return  sort;
    }
}
