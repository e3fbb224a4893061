/*
 * Serializable summary of a bank card: bank name and abbreviation, masked number, card type and
 * card name.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 银行卡信息
 */

public class BankCardInforEntity implements Serializable {

    public String bankName;
    public String bankNameAbbr;
    public String bankCardNoP6s4;
    public int bankCardType;
    public String bankCardName;//银行卡本行名字,可能为空
}
