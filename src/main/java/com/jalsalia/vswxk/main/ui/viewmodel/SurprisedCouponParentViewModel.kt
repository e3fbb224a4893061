package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.GetAdPositionDatasResult
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult
import com.jalsalia.vswxk.main.ui.repository.CouponRepository
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import kotlinx.coroutines.launch

/**
 * Surprised coupon parent view model holding banner and tab data
 */
class SurprisedCouponParentViewModel : ViewModel() {

    /**
     * Serves twice: as a string it is the position requested from the repository, and as an int it
     * picks the matching entry out of the response.
     */
    private val adPositionId: Int = 10

    // Banner list
    val bannerData = MutableLiveData<List<Advert>>()

    // Tab list (Pair includes a flag identifying whether this is a refresh scenario)
    val tabData = MutableLiveData<Pair<Boolean, List<AdpWxkCouponTabVORspModel>>>()

    // Parameter validation for tabs
    private fun filterValidTabs(tabVORspModelList: MutableList<AdpWxkCouponTabVORspModel>): List<AdpWxkCouponTabVORspModel> {
        // An empty input comes back as the same list, with no copy made.
        if (tabVORspModelList.isEmpty()) return tabVORspModelList
        // The loop walks from the end so that removeAt(i) only shifts elements already checked; a
        // forward loop would skip the element after each removal.
        for (i in tabVORspModelList.size - 1 downTo 0) {
            val entity = tabVORspModelList[i]
            var isAvailable: Boolean
            try {
                // A tab needs a non-empty name and a non-empty value in its first extParam entry;
                // an empty extParam list throws on index 0, and the catch below marks that tab
                // invalid rather than failing the whole list.
                isAvailable = (!TextUtils.isEmpty(entity.name)) && !TextUtils.isEmpty(entity.extParam[0].value)
            } catch (e: Exception) {
                e.printStackTrace()
                isAvailable = false
            }

            if (!isAvailable) {
                tabVORspModelList.removeAt(i)
            }
        }
        // After filtering, at most the first three tabs are kept; for example, five valid tabs
        // give tabs 0 to 2. The result is a subList view backed by the filtered list.
        if (tabVORspModelList.size > 3) {
            return tabVORspModelList.subList(0, 3)
        }
        return tabVORspModelList
    }

    /**
     * Banner click
     */
    fun onBannerClick(context: Context?, bannerEntity: Advert, entranceInfo: String?) {
        // The jump entity copies the banner's target fields, and originid "2" is the same origin
        // value sent in the click event below.
        val entity = MainJumpEntity()
        entity.adCode = bannerEntity.adCode
        entity.destUrlType = bannerEntity.destUrlType
        entity.destUrl = bannerEntity.destUrl
        entity.isSupportShare = bannerEntity.isSupportShare
        entity.originid = "2"
        entity.entranceInfo = entranceInfo
        AdJumpUtils.applyAdLoginFlag(entity,bannerEntity)
        // Navigation is started before the tracking event is logged.
        MainJumpController.pageJump(context, entity)

        // Click tracking
        val jsonObject = JsonObject()
        jsonObject.addProperty("origin_id", "2")
        jsonObject.addProperty("banner_name", bannerEntity.name)
        EventTracker.logActivityWithParam("active_weixiangke_banner_click", jsonObject.toString())
    }


    /**
     * Requesting banner data
     */
    fun requestBannerData() {
        viewModelScope.launch {
            val result = CouponRepository.loadPositionCards(adPositionId.toString())
            // Starts empty, so a failed request or a response with no matching position still
            // posts an empty banner list.
            var data: List<Advert> = emptyList()
            if (result is BizResult.SuccessResult<GetAdPositionDatasResult>) {
                result.data?.data?.forEach {
                    val adPositionID = it.positionId
                    val positionCard = it.advertGroupList
                    // Only the entry for this view model's position is used; if several entries
                    // match, the last one wins.
                    if(adPositionID == adPositionId)
                    {
                        data = AppGlobalConfig.flattenAdverts(positionCard) as List<Advert>
                    }
                }
            }
            bannerData.value = data
        }
    }

    /**
     * Requesting tab data
     */
    fun requestTabData(isRefresh: Boolean = false) {
        viewModelScope.launch {
            when (val result = CouponRepository.getTabInfo()) {
                is BizResult.SuccessResult<SurprisedCouponResult.SurprisedCouponTabResult> -> {
                    // A null response body becomes an empty mutable list; toMutableList copies the
                    // response list, so the removals in filterValidTabs do not change it.
                    val filtered = filterValidTabs(result.data?.data?.toMutableList() ?: mutableListOf())
                    tabData.value = Pair(isRefresh, filtered)
                }
                else -> {
                    // Failure still posts a value with the same refresh flag, so observers always
                    // get a reply for each request.
                    tabData.value = Pair(isRefresh, emptyList())
                }
            }
        }
    }

    /**
     * Tab click tracking
     */
    fun onTabClick(tabName: String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("name", tabName)
        EventTracker.logActivityWithParam("active_weixiangke_tab_click", jsonObject.toString())
    }
}
