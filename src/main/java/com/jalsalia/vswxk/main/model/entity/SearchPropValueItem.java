/*
 * One option of a search property, holding a display name and a value.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SearchPropValueItem implements Serializable {
    public String name;//${标题}_名称
    public String value;//${标题}_值(如: vip_1000)
}
