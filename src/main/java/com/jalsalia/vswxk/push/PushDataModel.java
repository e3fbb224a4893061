/*
 * Serializable holder for one push's id, jump type and value, push and message types, and special
 * data.
 */
package com.jalsalia.vswxk.push;

import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import java.io.Serializable;

public class PushDataModel implements Serializable {

    public String pushId;
    public int type;
    public String pushValue;
    public int pushType;
    public HttpPushMessage.SpecialData specailData;
    public int pushMsgType;
}
