/*
 * Pairs a goods id with its share text.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class LookShareDetail implements Serializable {
    public String goodsId;
    public String shareDesc;

    /**
     * The no-arg constructor leaves both fields null; the other sets both at once.
     */
    public LookShareDetail() {}

    public LookShareDetail(String goodsId, String shareDesc) {
        this.goodsId = goodsId;
        this.shareDesc = shareDesc;
    }
}
