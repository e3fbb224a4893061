package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * Base for every DordaNor* module, which adds only its own payload; hasExposed is kept per instance.
 */
public abstract class AbsDordaNorItem implements Serializable {
    public String adCode;
    public String itemType;
    public boolean hasExposed; //模块是否已经曝光：已曝光不重复曝光
}
