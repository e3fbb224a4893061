/*
 * Base for tracking params that keep a bit set of report options. Each option constant is a bit
 * index, not a mask, and opValue turns it into its mask.
 */
package com.synerel.sdk.statistics.param;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CpBaseParam implements Serializable {

	/**上报模式注解控制*/
	@Retention(RetentionPolicy.SOURCE)
	@interface OptionValue{}
	/** option 上报模式由bulk接口上报，默认模式 */
	public static final int OP_BULK = 0;
	/** option 由POST接口上报 */
	public static final int OP_METHOD_POST = 1;
	
	private int _option = 0;
	
	public int getOption() {
		return _option;
	}
	
	/**
	 * OP_METHOD_POST (1) tests mask 2 and OP_BULK (0) tests mask 1. A new object has no option
	 * set, since _option starts at 0.
	 */
	public boolean hasOption(@OptionValue int option) {
		return ((1 << option) & _option) != 0;
	}

	public CpBaseParam setOption(@OptionValue int option, boolean flag) {
		if (flag) {
			_option |= (1 << option);
		} else {
			_option &= ~(1 << option) ;
		}
		return this;
	}

	public static int opValue(@OptionValue int option) {
		return 1 << option;
	}
}
