/*
 * Turns a successful share-info response for a goods item into a share request. onSuccess ignores
 * finishing activities and results that are not a ShareInfoEntity. Otherwise it builds a
 * BaseSpreadEntity from the item and the returned share info, and passes it with the share info's
 * cpsUrl to MainController.startNormalShare.
 */
package com.jalsalia.vswxk.main.ui.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.synerel.sdk.api.BaseApiCallback
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity

class NormalShareCallback(private val context: Context, private val itemData: GoodsListQueryEntity.GoodsListItemVo, private val adCode: String?) : BaseApiCallback() {
    override fun onSuccess(o: Any?) {
        if (context is Activity && context.isFinishing) {
            return
        }
        if (o is ShareInfoEntity) {
            val shareInfoData = o.shareInfo
            val entity = BaseSpreadEntity().apply {
                schemeCode = shareInfoData.schemeCode
                val isOpenShareData: Int = shareInfoData.shareInfoType
                var title = itemData.name
                var imageUrl = itemData.smallImage
                // The server title and image replace the item's name and smallImage only when
                // shareInfoType is 1 and the value is non-empty. For example, type 1 with an empty
                // shareTitle still shares itemData.name.
                if (isOpenShareData == 1) {
                    if (!TextUtils.isEmpty(shareInfoData.shareTitle)) {
                        title = shareInfoData.shareTitle
                    }
                    if (!TextUtils.isEmpty(shareInfoData.shareImgUrl)) {
                        imageUrl = shareInfoData.shareImgUrl
                    }
                }
                shareTitle = title
                shareImgUrl = imageUrl
                description = shareInfoData.description
                adcode = adCode
                originid = "31"
                val wxXiaochengxuUrl = shareInfoData.wxXiaochengxuUrl
                // The mini-program fields are set only when a mini-program URL is present; "this."
                // is needed because the local val shadows the property.
                if (!TextUtils.isEmpty(wxXiaochengxuUrl)) {
                    isEnableWxMiniPro = true
                    this.wxXiaochengxuUrl = wxXiaochengxuUrl
                    miniProgramImgUrl = shareInfoData.wxSmallShareImgUrl
                }
            }
            // The cast requires context to be an Activity.
            MainController.getInstance().startNormalShare(context as Activity, entity, shareInfoData.cpsUrl)
        }
    }

}
