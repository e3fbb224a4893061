/*
 * Holds expose and click values typed as Object, both null until assigned.
 */
package com.synerel.lightart.protocol;

public class LAStatistic {
    public Object mExpose;
    public Object mClick;
}
