/*
 * Holds one key/value argument; JsonUtil fills only key and value.
 */
package com.ralvevo.jalsalia.commons.cordova;

import java.util.List;

/**
 * cordova请求参数
 */
public class CordovaParam {
	public String key;
	public String value;
	public List<String> valueList;
}
