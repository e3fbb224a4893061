package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The options of one filter, matched to its FilterField by filterType.
 */
public class FilterContent implements Serializable {
    public String filterType;
    public List<FilterSubContent> subContentList;
}
