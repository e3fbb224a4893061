/*
 * Holds the cp information attached to backend requests. ecode is final and set once in the
 * constructor, while the other fields stay writable.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

/**
 * 访问后端接口时候需要使用的cp信息
 */
public class CpEdataModel implements Serializable {
	public String edata;
	public String skey;
	/**校验结果*/
	public final int ecode;
	/**版本号*/
	public int eversion;

	/**
	 * The parameters take eversion before ecode, which is the reverse of the field order, so
	 * callers must pass them in that order.
	 */
	public CpEdataModel(String edata, String skey, int eversion, int ecode) {
		this.edata = edata;
		this.skey = skey;
		this.ecode = ecode;
		this.eversion = eversion;
	}
}
