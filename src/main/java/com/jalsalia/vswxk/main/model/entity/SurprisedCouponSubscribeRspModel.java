/*
 * Declares no fields, so parsing any response body into it keeps nothing.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SurprisedCouponSubscribeRspModel implements Serializable {

    /*******************************************
     * 接口没有数据
     *******************************************
     * */
}
