/*
 * Shows goods items in a five-column grid under an eye button that hides or reveals the grid,
 * keeping the chosen state in a preference key that defaults to shown. After inflation the views
 * are bound and a stored hidden state is applied. Each eye click flips the state, saves it, swaps
 * the icon and logs a show or hide event carrying origin. New lists lose their null items, and an
 * empty result hides the whole view.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds
import app.res2.ResourceIds2
import com.synerel.sdk.base.utils.PrefConfigStore
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult.GoodsListItemVo
import org.json.JSONObject

/**
 * <pre>
 *  desc   : 搜索发现挂靠 view
 * </pre>
 */
class SearchDiscoverMountView : RelativeLayout {

  constructor(context: Context?) : super(context)
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  private lateinit var recyclerView: RecyclerView
  private lateinit var btn_eye: ImageButton
  private lateinit var hidden_tips: View

  private val adapter: SearchDiscoverAdapter by lazy {
    SearchDiscoverAdapter()
  }

  /**
   * If the stored eye state fails to read or cast, the error is logged and the grid counts as
   * shown, the same as when the key is missing.
   */
  private fun isSwitchEyeOpen(): Boolean {
    return try {
      PrefConfigStore.getValueByKey(
        "key_search_eye_discover",
        Boolean::class.java,
        true
      ) as Boolean
    } catch (e: Exception) {
      Log.w(javaClass.simpleName, e)
      true
    }
  }

  private fun saveSwitchEye(v:Boolean){
    try {
      PrefConfigStore.addConfigInfo(
        "key_search_eye_discover",
        v
      )
    } catch (e: Exception) {
      Log.w(javaClass.simpleName, e)
    }
  }

  /**
   * Sent as the origin field of every show or hide tracking event, so it should be set before the
   * user can click the eye.
   */
  var origin: String = ""

  /**
   * Every call, including the one made on inflation, rewrites the stored state and logs one
   * tracking event.
   */
  private fun showRecyclerView(show: Boolean) {
    saveSwitchEye(show)
    if (show) {
      recyclerView.visibility = VISIBLE
      hidden_tips.visibility = GONE
      //保证界面刷新
      adapter.setItems(list)
      recyclerView.adapter = adapter
      btn_eye.setImageResource(
        ResourceIds.ic_search_eye_open
      )
    } else {
      recyclerView.visibility = GONE
      hidden_tips.visibility = VISIBLE
      btn_eye.setImageResource(
        ResourceIds.ic_search_eye_close
      )
    }
    try {
      EventTracker.logActivityWithParam(
        "active_weixiangke_search_exploration_show",
        JSONObject()
          .put("action",  if (show) "show" else "hide")
          .put("adcode", "vir903gt")
          .put("origin", origin)
      )
    } catch (e: Exception) {
      Log.w(
        javaClass.simpleName,
        e
      )
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    hidden_tips = findViewById(ResourceIds2.hidden_tips)
    btn_eye = findViewById(ResourceIds2.btn_eye)
    recyclerView = findViewById(ResourceIds2.recycler_view)
    // Applies a stored hidden state as soon as the views are bound.
    if (!isSwitchEyeOpen()) {
      showRecyclerView(false)
    }
    recyclerView.layoutManager = GridLayoutManager(context, 5)
    recyclerView.adapter = adapter
    btn_eye.setOnClickListener {
      if (::hidden_tips.isInitialized) {
        // Visible tips mean the grid is hidden, so this click reveals it; otherwise the click
        // hides it.
        showRecyclerView(hidden_tips.visibility == VISIBLE)
      }
    }
  }

  /**
   * Returns this so setup calls can be chained.
   */
  fun setOnSearchDiscoverItemClick(listener: (GoodsListItemVo) -> Unit): SearchDiscoverMountView {
    adapter.setClickListener(listener)
    return this
  }

  /**
   * Holds the last non-null list so a later reveal can refill the adapter.
   */
  private var list: List<GoodsListItemVo> = emptyList()
  fun setSearchDiscoverList(l: List<GoodsListItemVo?>) {
    val nList = l.filterNotNull()
    this.list = nList
    visibility = if (nList.isEmpty()) {
      GONE
    } else {
      VISIBLE
    }
    // recyclerView is read here, so this must run after onFinishInflate; while the grid is hidden
    // the adapter is left alone and list waits for the next reveal.
    if (recyclerView.visibility == VISIBLE) {
      adapter.setItems(list)
      recyclerView.adapter = adapter
    }
  }
}
