/*
 * A brand coupon response item. Start and end times stay as strings, and destUrl and imageUrl may
 * be empty, so check them before use.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SuperCouponRspModel implements Serializable {
	/***
	 * 品牌ID
	 */
	public String id;
	/***
	 * 品牌名称
	 */
	public String name;
	/***
	 * 开始时间
	 */
	public String startTime;
	/***
	 * 结束时间
	 */
	public String endTime;
	/***
	 * 跳转地址，可能为空
	 */
    public String destUrl;
    /***
     * 图片地址，可能为空
     */
    public String imageUrl;
    /***
     * 推广码
     */
    public String adCode;
}
