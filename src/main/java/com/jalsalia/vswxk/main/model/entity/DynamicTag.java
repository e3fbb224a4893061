/*
 * Display tag with a template id, a code, a name, a color string and a solid flag.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class DynamicTag implements Serializable{

    public String tplId;
    public String tagCode;
    public String tagName;
    /**
     * Kept as raw text, so any color format the data sends is stored unchanged.
     */
    public String color;

    //  0=线框样式;1=实体色样式,不传默认0
    public Integer solid;

}
