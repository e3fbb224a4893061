/*
 * One outfit look: its name, image, commission and the goods in it, by id and in detail.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class LookDressVo implements Serializable {
    public String lookId;
    public String name;
    public String adCode;
    public String image;
    public String commission;
    public String shareDesc;
    /**
     * Integer, not int, so these can be null when missing; unboxing null throws
     * NullPointerException.
     */
    public Integer lookType;
    public Integer totalNum;
    public List<String> goodsIdList;
    public List<LookDressDetailVo> detailList;
}
