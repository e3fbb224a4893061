/*
 * Serializable response whose public items list holds SuperCouponRspModel entries; it stays null
 * until assigned.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class WxkRedEnvelopeRspModel implements Serializable{

    public List<SuperCouponRspModel> items;

}
