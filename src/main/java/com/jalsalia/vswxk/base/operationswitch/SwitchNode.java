package com.jalsalia.vswxk.base.operationswitch;

import java.io.Serializable;

public class SwitchNode implements Serializable {
    public long id;//ID
    public String switchId;//开关ID
    public String code;//开关代码
    public String startTime; //开关开启时间
    public String endTime;//开关关闭时间
    public String instruction;//开关说明
    /**
     * Starts at -999 rather than 0, so an unset status differs from 0.
     */
    public int status = -999;//开关当前状态
    public boolean defaultValue;//不受开关影响功能默认状态
}
