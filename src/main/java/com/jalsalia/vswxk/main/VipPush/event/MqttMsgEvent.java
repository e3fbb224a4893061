/*
 * Serializable event object that carries one published message as a public field.
 */
package com.jalsalia.vswxk.main.VipPush.event;

import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;

import java.io.Serializable;

public class MqttMsgEvent implements Serializable {

    public PubOneMessage pubOneMessage;

}
