package com.synerel.sdk.statistics.param;

import com.synerel.sdk.api.BaseRequestParam;

import com.synerel.sdk.statistics.config.CpConfig;

/**
 * 云平台打点请求参数 
 */
public class CpBulkRequestParam extends BaseRequestParam {
	
	/**
	 * 应用key
	 */
	public String api_key;

	/**
	 * 安全key
	 */
	public String sKey;

	/**
	 * 日志包
	 */
	public String logs;
	
	/**
	 * 请求时间
	 */
	public String timestamp;

	/**
	 * 初始化日志配置
	 */
	public CpBulkRequestParam() {
		// Only api_key is set here, from CpConfig; other fields start null.
		api_key = CpConfig.apikey;
	}
}
