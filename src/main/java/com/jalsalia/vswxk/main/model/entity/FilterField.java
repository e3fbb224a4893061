package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * One filter label of a goods list. Its filterType links it to the FilterContent that holds the
 * options; styleType 1 shows the sort-and-filter bar, 2 a single row of options.
 */
public class FilterField implements Serializable {
    public String filterType;
    public String fieldName;
    public String fieldValue;
    public int styleType;
}
