package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * One option of a filter: its label, the value sent back as fieldValue, and whether it is picked.
 */
public class FilterSubContent implements Serializable {
    public String fieldName;
    public String fieldValue;
    public String adCode;
    public boolean isSelect;
}
