/*
 * Inflates the income sales team layout at construction, with no parent, and exposes it through
 * view for the caller to attach. requestData then fetches team data in the owner's lifecycleScope.
 * It fills both titles and rebuilds the team list with one IncomeSaleTeamItemView per entry. The
 * LoadCallback gets the entity on success and null for missing data, binding exceptions, and
 * throwable or error results.
 */
package com.jalsalia.vswxk.table.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import res.LayoutIds
import res.ViewIds
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import com.jalsalia.vswxk.table.manager.RecommendApi
import kotlinx.coroutines.launch

class IncomeSaleTeamViewStub(val context: Context) {

    /**
     * Assigned only by inflateView during construction; outside code can read it but not replace
     * it.
     */
    var view: View? = null
        private set

    init {
        inflateView()
    }

    private fun inflateView() {
        // A null root means the layout's root layout_ attributes are not turned into LayoutParams;
        // the parent that adds view supplies them.
        view = LayoutInflater.from(context)
            .inflate(LayoutIds.incomeSaleTeamLayout, null)
    }

    fun requestData(lifecycleOwner: LifecycleOwner, loadCallback: LoadCallback?) {
        // The coroutine is cancelled with the owner's lifecycle, so a destroyed owner may never
        // receive a callback.
        lifecycleOwner.lifecycleScope.launch {
            val response = RecommendApi.getRecommendTeam()
            when (response) {
                is BizResult.SuccessResult -> {
                    try {
                        // A payload of an unexpected type throws ClassCastException here, which
                        // the catch below reports as null.
                        val content = response.data as IncomeSalesTeamContent.Result?
                        val dataEntity = content?.data as IncomeSalesTeamContent.Entity?
                        if (dataEntity == null) {
                            loadCallback?.callBack(null)
                            return@launch
                        }
                        val mainTitle = dataEntity.mainTitle
                        val subTitle = dataEntity.subTitle
                        val teamDataList = dataEntity.teamDataList
                        view?.findViewById<TextView>(ViewIds.mainTitle)?.text = mainTitle
                        view?.findViewById<TextView>(ViewIds.subTitle)?.text = subTitle
                        val teamList = view?.findViewById<LinearLayout>(ViewIds.teamList)
                        // Removing old rows first means repeated requestData calls replace the
                        // team items instead of appending to them.
                        if (teamList?.parent != null) {
                            teamList.removeAllViews()
                        }
                        if (!teamDataList.isNullOrEmpty()) {
                            teamDataList.forEachIndexed { index, teamData ->
                                val teamItem = IncomeSaleTeamItemView(context)
                                // Each item gets its list index as pos and shares the entity's
                                // adCode and timeScope.
                                teamItem.setData(
                                    entity = teamData,
                                    adCode = dataEntity.adCode,
                                    pos = index,
                                    timeScope = dataEntity.timeScope
                                )
                                teamList?.addView(teamItem)
                            }
                        }
                        // Called with the entity even when teamDataList is empty or null, so a
                        // titles-only result still counts as success.
                        loadCallback?.callBack(dataEntity)
                    } catch (e: Exception) {
                        // Exceptions while binding are logged and reported to the callback as
                        // null.
                        AppLog.info(IncomeSaleTeamViewStub::class.java, e.message)
                        loadCallback?.callBack(null)
                    }
                }

                is BizResult.ThrowableResult -> {
                    // Thrown and error results both map to null, so callers cannot tell a failure
                    // apart from missing data.
                    loadCallback?.callBack(null)
                }

                is BizResult.ErrorResult -> {
                    loadCallback?.callBack(null)
                }
            }
        }
    }

    /**
     * entity is null whenever the request or binding did not produce data.
     */
    interface LoadCallback {
        fun callBack(entity: IncomeSalesTeamContent.Entity?)
    }
}
