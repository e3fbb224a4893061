package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class RtApplyInfo implements Serializable {

    public String message;//信息提示
    /**
     * An unset field keeps Java's default of 0, which reads as "cannot be claimed".
     */
    public int rtPayStatus;//0: 不可领取  1: 可领取  2：已领取
    public String buttonText;//按钮文本
    public String destUrl;//目标地址
}
