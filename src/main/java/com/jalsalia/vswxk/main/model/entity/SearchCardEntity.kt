/*
 * Holds one search card's data: title, ad code and word list are fixed, while style, event, scene,
 * extra data and tid stay changeable after construction.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.ui.realTime.CardStyle

@Keep
data class SearchCardEntity (
    val title : String?
    , val adCode : String
    , val words : List<Word>?
    , var cardStyle : CardStyle?
    , var cardEvent : String?
    , var cardScene : String?
    , var exData : Any?
    , var tid : String?// 追踪组件埋点业务id
) {}
