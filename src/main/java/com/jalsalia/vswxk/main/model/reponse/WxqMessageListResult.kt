/*
 * Page of messages with nullable total and list, and a required isEnd flag.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class WxqMessageListResult(
        val total:Int?,
        val list:List<WxqMessageInfo>?,
        val isEnd:Boolean
)
