/*
 * Abstract serializable base carrying the fields shared by a mixed-stream entry, from origin and
 * type to ad code and rule id.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public abstract class AbsMixStreamItem implements Serializable{
    public String _origin;
    public Object extData;
    public int itemType;
    public String itemId;
    public String adCode;
    public String itemName;
    public int goodsOffset;
    public String __ruleId;

}
