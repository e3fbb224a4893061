/*
 * Tax identity status: an int status plus the name, id number, a mark and three id card image
 * strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class TaxStatusEntity implements Serializable {

    public int status;
    public String realname;
    public String idcardNo;
    public String mark;
    public String idcardImgPos;
    public String idcardImgNeg;
    public String idcardImgMerge;
}
