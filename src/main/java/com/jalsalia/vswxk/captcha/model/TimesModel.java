/*
 * Holds the two time strings that FdsCpParams fills: d_t for epoch milliseconds and t_z for the
 * short time zone name.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

public class TimesModel implements Serializable {
	public String d_t;
	public String t_z;
}
