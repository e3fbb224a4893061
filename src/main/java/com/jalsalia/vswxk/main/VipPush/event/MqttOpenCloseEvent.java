/*
 * Serializable event telling whether a connection was opened (true) or closed (false).
 */
package com.jalsalia.vswxk.main.VipPush.event;

import java.io.Serializable;

public class MqttOpenCloseEvent implements Serializable {

    /**
     * true 建立连接， false 断开连接
     */
    public boolean isOpen;

    public MqttOpenCloseEvent(boolean isOpen){
        this.isOpen = isOpen;
    }

}
