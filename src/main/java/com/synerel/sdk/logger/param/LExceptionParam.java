/*
 * Application error record adding an error time, a stack trace and an error type to the base
 * fields.
 */
package com.synerel.sdk.logger.param;

/**
 * 类描述：应用异常数据
 */

public class LExceptionParam extends LBaseParam {

	// 异常时间；
	public String event_time;
	
	// 堆栈异常信息；
	public String stack_trace;
	
	public String exception_type;

    public LExceptionParam() {

    }
}
