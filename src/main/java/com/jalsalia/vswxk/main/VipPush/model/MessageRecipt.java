/*
 * Serializable holder pairing a mid string with a list of OneMsg entries, each carrying only a
 * msgId.
 */
package com.jalsalia.vswxk.main.VipPush.model;

import java.io.Serializable;
import java.util.List;

public class MessageRecipt implements Serializable {
    public String mid;
    public List<OneMsg> msgList;

    public static class OneMsg  implements Serializable{
        public String msgId;
    }
}
