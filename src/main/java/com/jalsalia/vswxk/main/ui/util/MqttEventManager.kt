package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.res2.StringRes
import app.res3.SessionUtils
import app.share.ui.PageTypeProvider
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.synerel.lightart.LAView
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.ui.widget.dialog.UserLevelAwardDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.UserLevelUpDialog
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.VipPush.event.MqttMsgEvent
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.HomeViewManager.OnViewUpdateListener
import com.jalsalia.vswxk.main.controller.HomeViewManager.ViewModule
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.manager.TimelinesUnreadManager
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.HomeCommissionDialogMessage
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg
import com.jalsalia.vswxk.main.model.entity.TimelinesUnreadCount
import com.jalsalia.vswxk.main.model.entity.UserLevelEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.WxkBrandGoodsListModel
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.fragment.WxkAdvertDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.WxkCrmCouponDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.WxkRecommendDialogFragment
import com.jalsalia.vswxk.main.ui.manager.RecommendCardLimit
import com.jalsalia.vswxk.main.ui.manager.RecommendPopLimit
import com.jalsalia.vswxk.main.ui.presenter.BrandGoodsListPresenter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListPresenter
import com.jalsalia.vswxk.main.ui.presenter.ListResultCallback
import com.jalsalia.vswxk.main.ui.presenter.RankListCallback
import com.jalsalia.vswxk.main.ui.presenter.WxkBrandGoodsListView
import com.jalsalia.vswxk.main.ui.view.dialog.HomeCommissionAdjustDialog
import com.jalsalia.vswxk.table.manager.NotificationDialogManager
import com.jalsalia.vswxk.utils.FragmentUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns MQTT push messages into home dialogs or cards and queues them through HomeViewManager. It
 * holds no state except homeShown, which is set from outside.
 */
object MqttEventManager {
    /**
     * When true and the fragment is still valid, most dialogs are added and shown at once.
     * Otherwise they are only queued with addView and wait until HomeViewManager shows them.
     */
    var homeShown: Boolean = false

    /**
     * Dispatches on exact bizType string matches, and any other bizType is ignored. A null event,
     * a null pubOneMessage or bizData that parses to null returns without effect. Any Exception
     * thrown while parsing or handling is caught here and the message is dropped, so nothing
     * reaches the caller.
     */
    fun executeEvent(event: MqttMsgEvent?, fragment: BaseFragment) {
        try {
            val msg = event?.pubOneMessage ?: return
            DebugLog.logTagged("MqttService---", "接收长链接消息bizType：" + msg.bizType)
            if (msg.bizType == "51") {
                val advertJo = JsonUtils.fromJsonType<Advert?>(
                    msg.bizData,
                    object : TypeToken<Advert?>() {}.getType()
                ) ?: return
                // The envelope's msgId and bizType overwrite whatever the parsed Advert held, so
                // later handling sees the push's own values.
                advertJo.msgId = msg.msgId
                advertJo.bizType = msg.bizType

                handleAdvert(advertJo, fragment)
            } else if (msg.bizType == "55") {
                val userLevelEntity = JsonUtils.fromJsonType<UserLevelEntity?>(
                    msg.bizData,
                    object : TypeToken<UserLevelEntity?>() {}.getType()
                ) ?: return
                handlerUserLevelDialog(userLevelEntity, fragment)
            } else if (msg.bizType == "53") {
                val discoveryTabTips = JsonUtils.fromJsonType<HomeDiscoveryTabTips?>(
                    msg.bizData,
                    object : TypeToken<HomeDiscoveryTabTips?>() {}.getType()
                ) ?: return
                // Discovery tab tips take effect only when the host is MainActivity. Under any
                // other activity they are dropped.
                if (fragment.getActivity() is MainActivity) {
                    (fragment.getActivity() as MainActivity).showDiscoveryTab(discoveryTabTips)
                }
            } else if (msg.bizType == "56") {
                val timelinesUnreadCount = JsonUtils.fromJsonType<TimelinesUnreadCount?>(
                    msg.bizData,
                    object : TypeToken<TimelinesUnreadCount?>() {}.getType()
                ) ?: return
                TimelinesUnreadManager.postUnreadCount(timelinesUnreadCount)
            } else if (msg.bizType == "54") {
                val operationMsg = JsonUtils.fromJsonType<RecommendOperationMsg?>(
                    msg.bizData,
                    object : TypeToken<RecommendOperationMsg?>() {}.getType()
                ) ?: return
                handleRecommendOperation(operationMsg, fragment)
            } else if (msg.bizType == "57") {
                // Handle CRM coupon advert
                val advert = JsonUtils.fromJsonType<Advert?>(
                    msg.bizData,
                    object : TypeToken<Advert?>() {}.getType()
                ) ?: return
                handleCouponAdvert(advert, fragment)
            } else if (msg.bizType == "58") {
                val homeCommissionDialogMessage = JsonUtils.fromJsonType<HomeCommissionDialogMessage?>(
                    msg.bizData,
                    object : TypeToken<HomeCommissionDialogMessage?>() {}.getType()
                ) ?: return
                showCommissionDialog(homeCommissionDialogMessage, fragment)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Adverts with this ad code go only to NotificationDialogManager and skip the dialog flow
     * below. Every other advert must first pass pickAdvertToShow, and a null result shows nothing.
     * Template adverts (non-empty templateId) load goods and render through LightArt. Plain
     * adverts preload imgUrl first.
     */
    private fun handleAdvert(advert: Advert, fragment: BaseFragment) {
        if ("c2x5y1hk" == advert.adCode) {
            // 通知弹窗单独处理，不走后续弹框流程
            NotificationDialogManager.checkStartShowDialogIfNeed(
                fragment,
                fragment.getChildFragmentManager(),
                advert
            )
            return
        }

        // pickAdvertToShow takes a list, so the single advert is wrapped in a one-element list.
        val adverts = ArrayList<Advert?>()
        adverts.add(advert)
        val pickedAdvert = HomeAdvertDialogUtil.pickAdvertToShow(adverts)
        if (pickedAdvert == null) {
            return
        }
        if (!TextUtils.isEmpty(pickedAdvert.templateId)) {
            // Branch order matters. An OTD brand advert wins over goodsListId, and goodsListId
            // wins over the adCode lookup.
            if (isOtdAdvert(pickedAdvert)) {
                BrandGoodsListPresenter.getBrandGoodsList(
                    fragment,
                    pickedAdvert.brandStoreSn,
                    object : WxkBrandGoodsListView {
                        override fun onBrandGoodsLoaded(data: WxkBrandGoodsListModel.Entity) {
                            showBrandAdvert(pickedAdvert, fragment, data)
                        }

                        override fun onBrandGoodsLoadFailed() {
                            reportImageLoadFailed(pickedAdvert)
                        }
                    })
            } else if (NumberUtils.parseLongOrDefault(pickedAdvert.goodsListId, 0L) > 0) {
                CommonGoodsListPresenter.getCommonGoodsListByGoodsListId(
                    fragment, pickedAdvert.goodsListId, object : ListResultCallback {
                        override fun onListResult(goodsList: List<*>) {
                            showGoodsListAdvert(pickedAdvert, fragment, goodsList as List<GoodsListItemVo>)
                        }
                    })
            } else {
                CommonGoodsListPresenter.getCommonGoodsListByAdCode(
                    fragment, pickedAdvert.adCode, object : ListResultCallback {
                        override fun onListResult(goodsList: List<*>) {
                            showGoodsListAdvert(pickedAdvert, fragment, goodsList as List<GoodsListItemVo>)
                        }
                    })
            }
        } else {
            // The image is loaded before a dialog is queued, so a dialog exists only for an image
            // that loaded. Both outcomes are tracked with type "automation".
            FrescoHelper.urlRequest(pickedAdvert.imgUrl).newBuilder()
                .setListener(object : ImageLoadListener {
                    override fun onFailure() {
                        val params = JsonObject()
                        params.addProperty("ad_code", pickedAdvert.adCode)
                        params.addProperty("type", "automation")
                        params.addProperty("rule_id", pickedAdvert.ruleId)
                        params.addProperty("result", "failed")

                        CpTracker.logEventWithParams("active_weixiangke_popup_image_load", params)
                    }

                    override fun onSuccess() {
                        val dialog = WxkAdvertDialogFragment()
                        dialog.setFragmentManager(fragment.getActivity()?.getSupportFragmentManager())

                        val args = Bundle()
                        args.putSerializable("advert", pickedAdvert)
                        dialog.setArguments(args)

                        val viewModule = ViewModule<WxkAdvertDialogFragment?>()
                        viewModule.view = dialog
                        viewModule.uCode = SessionUtils.getUcode()
                        viewModule.level = 30
                        // This is the same show-or-queue rule used by the other dialogs in this
                        // file.
                        if (homeShown && FragmentUtils.isFragmentValid(fragment)) {
                            HomeViewManager.getInstance().addViewAndShow(viewModule)
                        } else {
                            HomeViewManager.getInstance().addView(viewModule)
                        }
                        val params = JsonObject()
                        params.addProperty("ad_code", pickedAdvert.adCode)
                        params.addProperty("type", "automation")
                        params.addProperty("rule_id", pickedAdvert.ruleId)
                        params.addProperty("result", "success")

                        CpTracker.logEventWithParams("active_weixiangke_popup_image_load", params)
                    }
                }).build()
                .load()
        }
    }

    /**
     * An advert is OTD only with a non-empty brandStoreSn and an otdLevel of exactly 1. A null
     * otdLevel or any other value is not OTD.
     */
    private fun isOtdAdvert(advert: Advert): Boolean {
        return !TextUtils.isEmpty(advert.brandStoreSn) && advert.otdLevel != null && advert.otdLevel.toInt() == 1
    }

    /**
     * brand_sn falls back to "" so the key is always present in the event.
     */
    private fun reportImageLoadFailed(advert: Advert) {
        // 埋点
        val params = JsonObject()
        params.addProperty("ad_code", advert.adCode)
        params.addProperty("type", "otd")
        params.addProperty("rule_id", advert.ruleId)
        params.addProperty("brand_sn", if (advert.brandStoreSn != null) advert.brandStoreSn else "")
        params.addProperty("result", "failed")

        CpTracker.logEventWithParams("active_weixiangke_popup_image_load", params)
    }

    private fun showBrandAdvert(
        advert: Advert, fragment: BaseFragment, entity: WxkBrandGoodsListModel.Entity,
    ) {
        // A null or empty goods list counts as a failure and shows no dialog. A JSONException
        // while building the payload is reported the same way.
        try {
            val list = entity.list
            if (list == null || list.isEmpty()) {
                reportImageLoadFailed(advert)
                return
            }
            // Each goods item is turned into JSON text with Gson and re-read as an org.json
            // JSONObject, because render takes a JSONObject. The payload is {"data": {title,
            // bgImage, ..., goodsList: [...], imgUrl, atmosphereUrl}}. Null strings become "" so
            // every key is present.
            val goodsList = JSONArray()
            for (vo in list) {
                val gson = Gson()
                goodsList.put(
                    JSONObject(
                        gson.toJson(vo)
                    )
                )
            }
            val dataJson = JSONObject()
            dataJson.put("title", if (entity.title != null) entity.title else "")
            dataJson.put("bgImage", if (entity.bgImage != null) entity.bgImage else "")
            dataJson.put("brandSnLogoUrl", if (entity.brandSnLogoUrl != null) entity.brandSnLogoUrl else "")
            dataJson.put("brandStoreDesc", if (entity.brandStoreDesc != null) entity.brandStoreDesc else "")
            dataJson.put("brandStoreFansDesc", if (entity.brandStoreFansDesc != null) entity.brandStoreFansDesc else "")
            dataJson.put("goodsList", goodsList)
            dataJson.put("imgUrl", if (advert.imgUrl != null) advert.imgUrl else "")
            dataJson.put("atmosphereUrl", if (advert.atmosphereUrl != null) advert.atmosphereUrl else "")
            val jsonObject = JSONObject()
            jsonObject.put("data", dataJson)
            showLightArtAdvert(advert, fragment, jsonObject)
        } catch (e: JSONException) {
            reportImageLoadFailed(advert)
        }
    }

    private fun showGoodsListAdvert(
        advert: Advert, fragment: BaseFragment, goodsList: List<GoodsListItemVo>,
    ) {
        // Unlike the brand path, an empty goodsList still renders, with "goodsList": []. imgUrl is
        // put unguarded, and JSONObject.put with a null value removes the key, so a null imgUrl
        // leaves the key out.
        try {
            val data = JSONArray()
            for (vo in goodsList) {
                val gson = Gson()
                data.put(JSONObject(gson.toJson(vo)))
            }
            val dataJson = JSONObject()
            dataJson.put("goodsList", data)
            dataJson.put("imgUrl", advert.imgUrl)
            val jsonObject = JSONObject()
            jsonObject.put("data", dataJson)
            showLightArtAdvert(advert, fragment, jsonObject)
        } catch (e: JSONException) {
            reportImageLoadFailed(advert)
        }
    }

    /**
     * The LAView passed to the callback may be null. showAdvertDialog handles that case.
     */
    private fun showLightArtAdvert(advert: Advert, fragment: BaseFragment, jsonObject: JSONObject) {
        val dialogLightArtManager = HomeDialogLightArtManager(fragment.getContext())
        dialogLightArtManager.render(jsonObject, advert.templateId) { laView: LAView? ->
            showAdvertDialog(advert, fragment, laView)
        }
    }

    private fun showAdvertDialog(
        advert: Advert,
        fragment: BaseFragment,
        laView: LAView?,
    ) {
        // A failed render is reported only for OTD adverts. Other template adverts end here with
        // no event.
        if (laView == null) {
            if (isOtdAdvert(advert)) {
                reportImageLoadFailed(advert)
            }
            return
        }
        val dialog = WxkAdvertDialogFragment()
        dialog.setFragmentManager(fragment.getActivity()?.getSupportFragmentManager())

        val args = Bundle()
        args.putSerializable("advert", advert)
        dialog.setArguments(args)

        val viewModule = ViewModule<WxkAdvertDialogFragment?>()
        viewModule.view = dialog
        viewModule.uCode = SessionUtils.getUcode()
        viewModule.level = 30
        // The rendered LightArt view is attached in onViewShow. That is when HomeViewManager
        // actually shows the dialog, not when it is queued.
        viewModule.viewUpdateListener = object : OnViewUpdateListener<WxkAdvertDialogFragment?> {
            override fun onViewShow() {
                dialog.addLightArtView(laView)
            }

            override fun onViewDismiss(data: WxkAdvertDialogFragment?) {
            }
        }
        if (homeShown && FragmentUtils.isFragmentValid(fragment)) {
            HomeViewManager.getInstance().addViewAndShow(viewModule)
        } else {
            HomeViewManager.getInstance().addView(viewModule)
        }
    }

    // bizType: 54
    private fun handleRecommendOperation(data: RecommendOperationMsg, fragment: BaseFragment) {
        // Types 1 and 2 load ranking goods and show a dialog, gated by RecommendPopLimit. Every
        // other type becomes a card gated by RecommendCardLimit.
        val type = data.type
        if (type == 1 || type == 2) {
            if (RecommendPopLimit.instance.isCanShowDialog()) {
                CommonGoodsListPresenter
                    .getCommonGoodsList(
                        fragment, data,
                        object : RankListCallback {
                            override fun onRankListLoaded(
                                goodsList: List<*>?, ruleId: Long?, ruleType: Int?,
                                title: String?,
                            ) {
                                // Only type 1 rewrites advert.destUrl with the rank parameters and
                                // replaces data.title. Type 2 keeps both. A null ruleId or
                                // ruleType is sent as "". scene "9" and entry "1" are fixed. The
                                // advert is changed in place on the same data object the dialog
                                // receives.
                                if (data.type == 1) {
                                    val advert = data.advert
                                    if (advert != null && !TextUtils.isEmpty(advert.destUrl)) {
                                        val cpMap = HashMap<String?, String?>()
                                        cpMap.put("rankRuleId", if (ruleId != null) ruleId.toString() else "")
                                        cpMap.put("rankRuleType", if (ruleType != null) ruleType.toString() else "")
                                        cpMap.put("scene", "9")
                                        cpMap.put("entry", "1")
                                        advert.destUrl =
                                            CommonGoodsListPresenter
                                                .buildUrl(advert.destUrl, cpMap)
                                    }
                                    data.title = title
                                }

                                // The activity is re-read here because this callback runs after
                                // the goods load, and the fragment may have been detached in the
                                // meantime.
                                val activity = fragment.getActivity()
                                if (activity != null) {
                                    val dialog = WxkRecommendDialogFragment(
                                        data,
                                        goodsList as List<RecommendOperationMsg.GoodsResult>
                                    )
                                    dialog.setFragmentManager(activity.getSupportFragmentManager())
                                    val viewModule = ViewModule<WxkRecommendDialogFragment?>()

                                    viewModule.view = dialog
                                    viewModule.uCode = SessionUtils.getUcode()
                                    viewModule.level = 30
                                    if (homeShown && FragmentUtils.isFragmentValid(fragment)) {
                                        HomeViewManager.getInstance().addViewAndShow(viewModule)
                                    } else {
                                        HomeViewManager.getInstance().addView(viewModule)
                                    }
                                }
                            }
                        })
            }
        } else {
            if (RecommendCardLimit.instance.isCanShowDialog()) {
                // The card is queued as data only, with no view. It is shown only outside home
                // (onlyShowNotInHome true, onlyShowInHome false).
                val viewModule = ViewModule<RecommendOperationMsg?>()
                viewModule.onlyShowInHome = false
                viewModule.onlyShowNotInHome = true

                viewModule.data = data
                HomeViewManager.getInstance().addView(viewModule)

                // Showing starts at once when the current activity is a PageTypeProvider, or is
                // MainActivity with home not shown. In every other case the card stays queued.
                if (AppContext.getInstance().getCurrentActivity() is PageTypeProvider) {
                    HomeViewManager.getInstance().startShowView()
                } else if ((AppContext.getInstance()
                        .getCurrentActivity() is MainActivity) && !homeShown
                ) {
                    HomeViewManager.getInstance().startShowView()
                }
            }
        }
    }

    /**
     * This acts only under MainActivity. A gradeType of 1 shows the level-up dialog and 2 shows
     * the award dialog. Null or any other value shows nothing. Both dialogs use level 35.
     */
    private fun handlerUserLevelDialog(userLevelEntity: UserLevelEntity, fragment: BaseFragment) {
        if (fragment.getActivity() is MainActivity) {
            val gradeType = userLevelEntity.gradeType ?: return
            if (gradeType == 1) {
                val dialog = UserLevelUpDialog(
                    fragment.requireContext(),
                    userLevelEntity.grade,
                    userLevelEntity.prizeFullDesc,
                    userLevelEntity.buttonDesc,
                    userLevelEntity.dan,
                    userLevelEntity.adCode,
                    object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            routeByDestUrl(fragment.getContext(), userLevelEntity.destUrlType, userLevelEntity.destUrl)
                        }
                    })

                val viewModule = ViewModule<UserLevelUpDialog?>()
                viewModule.view = dialog
                viewModule.uCode = SessionUtils.getUcode()
                viewModule.level = 35

                if (homeShown && FragmentUtils.isFragmentValid(fragment)) {
                    HomeViewManager.getInstance().addViewAndShow(viewModule)
                } else {
                    HomeViewManager.getInstance().addView(viewModule)
                }
            } else if (gradeType == 2) {
                val dialog = UserLevelAwardDialog(
                    fragment.requireContext(),
                    userLevelEntity.danCouponList,
                    userLevelEntity.prizeFullDesc,
                    userLevelEntity.gradeDanFullDesc,
                    userLevelEntity.gradeDanDesc,
                    userLevelEntity.buttonDesc,
                    false,
                    userLevelEntity.grade,
                    userLevelEntity.dan,
                    userLevelEntity.adCode,
                    true,
                    object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            routeByDestUrl(fragment.getContext(), userLevelEntity.destUrlType, userLevelEntity.destUrl)
                        }
                    })

                val viewModule = ViewModule<UserLevelAwardDialog?>()
                viewModule.view = dialog
                viewModule.uCode = SessionUtils.getUcode()

                viewModule.level = 35

                if (homeShown && FragmentUtils.isFragmentValid(fragment)) {
                    HomeViewManager.getInstance().addViewAndShow(viewModule)
                } else {
                    HomeViewManager.getInstance().addView(viewModule)
                }
            }
        }
    }

    /**
     * The destUrl is parsed only to read isSupportShare, which is copied only when the router
     * yields a String. The jump still uses the unmodified destUrl.
     */
    private fun routeByDestUrl(context: Context?, destUrlType: Int, destUrl: String) {
        val params = UrlRouterParams()
        UrlRouterManager.getInstance().handleUrlParams(destUrl, params)
        val isSupportShareObj = params.paramMap.get("isSupportShare")

        val jumpEntity = MainJumpEntity()
        jumpEntity.destUrlType = destUrlType
        jumpEntity.destUrl = destUrl
        if (isSupportShareObj is String) {
            jumpEntity.isSupportShare = isSupportShareObj
        }
        MainJumpController.pageJump(context, jumpEntity)
    }

    // bizType: 57
    fun handleCouponAdvert(advert: Advert, fragment: BaseFragment) {
        // A coupon needs a wxkCoupon and a non-empty imgUrl, otherwise the message is ignored. The
        // image is preloaded, and a load failure shows nothing.
        if (advert.wxkCoupon == null || advert.imgUrl == null || advert.imgUrl.isEmpty()) {
            return
        }

        FrescoHelper.urlRequest(advert.imgUrl).newBuilder()
            .setListener(object : ImageLoadListener {
                override fun onSuccess() {
                    val activity = fragment.getActivity()
                    if (activity != null) {
                        val dialog = WxkCrmCouponDialogFragment(advert)
                        dialog.setFragmentManager(activity.getSupportFragmentManager())
                        val viewModule = ViewModule<WxkCrmCouponDialogFragment?>()

                        viewModule.view = dialog
                        viewModule.uCode = SessionUtils.getUcode()
                        // Unlike the other dialogs here, this one always uses addViewAndShow,
                        // whatever homeShown is, and it is not limited to home.
                        viewModule.level = 100
                        viewModule.onlyShowInHome = false
                        HomeViewManager.getInstance().addViewAndShow(viewModule)
                    }
                }

                override fun onFailure() {
                }
            }).build()
            .load()
    }

    // bizType: 58
    private fun showCommissionDialog(message: HomeCommissionDialogMessage, fragment: BaseFragment) {
        // Null or whitespace-only content falls back to the default string resource. For example,
        // "  " trims to "" and uses the default, while " Hi " becomes "Hi".
        val translation = message.content?.trim() ?: ""
        val content =
            if (translation.isEmpty()) fragment.getString(StringRes.commission_adjust_default_content) else translation
        // The dialog is dropped when the fragment has no activity or no support FragmentManager.
        val activity: FragmentActivity = fragment.getActivity() ?: return
        val fm: FragmentManager = activity.getSupportFragmentManager() ?: return
        val dialog = HomeCommissionAdjustDialog(
            content,
            message.contentHolderList,
            message.destUrl,
            message.appealUrl,
            object : HomeCommissionAdjustDialog.DialogCallback {
                override fun onConfirm() {
                    routeToUrl(fragment.getContext(), message.destUrl)
                }

                override fun onAppeal(url: String?) {
                    MainJumpController.gotoWxApplet(fragment.getContext(), url, "WX_MINI_PROGRAM_ORIGINAL_ID")
                }

                override fun onClose() {
                }
            })
        dialog.setFragmentManager(fm)

        val viewModule = ViewModule<HomeCommissionAdjustDialog?>()
        viewModule.view = dialog
        viewModule.uCode = SessionUtils.getUcode()
        viewModule.level = 30
        viewModule.onlyShowInHome = false
        // The dialog is shown right away whatever homeShown is, and it is not limited to home.
        HomeViewManager.getInstance().addViewAndShow(viewModule)
    }

    private fun routeToUrl(context: Context?, destUrl: String?) {
        // A null context, or a null or blank URL, is ignored. Exceptions thrown by routing are
        // caught so the confirm click does nothing further.
        if (context == null || destUrl == null || destUrl.isBlank()) return
        try {
            UrlRouterManager.getInstance().startRoute(context, destUrl)
        } catch (e: Exception) {
        }
    }
}
