/*
 * Records message ids in a concurrent in-memory map so callers can check whether an id was saved;
 * no entry is ever removed.
 */
package com.jalsalia.vswxk.main.controller

import java.util.concurrent.ConcurrentHashMap

object MsgContainerSaver {
    /**
     * key:消息id
     */
    private val msgContainerMap = ConcurrentHashMap<String, Boolean>()

    fun contains(msgId: String): Boolean {
        return msgContainerMap.containsKey(msgId)
    }

    fun saveMsgId(msgId: String) {
        msgContainerMap.put(msgId, true)
    }
}
