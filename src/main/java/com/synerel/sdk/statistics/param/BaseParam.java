package com.synerel.sdk.statistics.param;

import m3.TagConfig;

import n3.NetworkHelper;

/**
 * 公共打点字段
 * 
 */
public class BaseParam extends CpBaseParam {
	
	/**
	 * MARS CID
	 */
	public String mid;

	/**
	 * 客户端session
	 */
	public String session_id;

	/**
	 * 随机数
	 */
	public String random;

	/**
	 * Reads mid and TagConfig once here; later changes do not reach this instance.
	 */
	public BaseParam() {
		mid = NetworkHelper.getMid();
		session_id = mid + "_" + TagConfig.appName + "_" + TagConfig.sessionSuffix;
		random = TagConfig.randomValue + "";
	}
}
