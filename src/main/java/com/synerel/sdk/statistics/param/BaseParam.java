package com.synerel.sdk.statistics.param;

import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.util.Utils;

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
	 * Reads mid and CpConfig once here; later changes do not reach this instance.
	 */
	public BaseParam() {
		mid = Utils.getMid();
		session_id = mid + "_" + CpConfig.app_name + "_" + CpConfig.initTime;
		random = CpConfig.random + "";
	}
}
