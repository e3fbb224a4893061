package com.jalsalia.vswxk.base.tencentWeb.utils;

/**
 * webView中JS调用Java方法的接口
 */
public interface WebViewJavaScriptFunction {

	
	/**
	 * 当js调用java时产生此方法的回调
	 * @param functionName	function 的命名
	 */
	 void onJsFunctionCalled(String functionName);
}
