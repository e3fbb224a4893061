package com.jalsalia.vswxk.main.model.entity;

/**
 * 银行卡信息
 */

public class BankCardDefaultEntity extends BankCardInforEntity {

}
