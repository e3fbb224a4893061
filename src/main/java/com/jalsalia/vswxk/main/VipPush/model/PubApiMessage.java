/*
 * Serializable list of PubOneMessage entries, parsed as the BaseResult payload in PushService.
 */
package com.jalsalia.vswxk.main.VipPush.model;

import java.io.Serializable;
import java.util.List;

public class PubApiMessage implements Serializable {

    public List<PubOneMessage> list;
}
