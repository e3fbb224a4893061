/*
 * Serializable push record with a URL field and an untyped option that is set and read only
 * through its accessors. It does not extend LBaseParam.
 */
package com.synerel.sdk.logger.param;

import java.io.Serializable;

/**
 * 类描述：push
 */
public class PushParam implements Serializable {

	/**
	 * push消息表现形式
	 */
	public String push_url;

	
	private Object option;

    public Object getOption() {
        return option;
    }

    public void setOption(Object option) {
        this.option = option;
    }
}
