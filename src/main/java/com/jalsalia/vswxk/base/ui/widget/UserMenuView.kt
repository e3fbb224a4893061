/*
 * Shows a module's menu entries under an optional title and routes taps to a JumpControl. Set
 * iJumpControl before calling refreshView, because each refresh builds a new adapter that captures
 * the listener held at that moment. On wide screens the entries form a horizontal list, with each
 * item one-eighth of the padded screen width. Other screens get a grid that does not scroll
 * vertically. While the view is attached to a window, the privacy notice visibility decides
 * whether the adapter's more-settings view is shown.
 */
package com.jalsalia.vswxk.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.main.model.entity.MenuEntity
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity
import com.jalsalia.vswxk.main.ui.adapt.UserGridMenuAdapterV1
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager

class UserMenuView : FrameLayout {
    private var adapter: UserGridMenuAdapterV1? = null
    private var gridView: RecyclerView? = null
    var iJumpControl: JumpControl? = null
    private var entity: ModuleMenuEntity? = null
    private var viewBg: LinearLayout? = null
    private var title: TextView? = null
    private var titleLine: View? = null

    /**
     * This runs on each visibility change. It does nothing until refreshView has created an
     * adapter, or when the adapter has no moreSettingsView.
     */
    private val observer = Observer<Boolean> { isAgree ->
        adapter?.moreSettingsView?.run {
            visibility = if (isAgree) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    interface JumpControl {
        fun onMenuClick(menuEntity: MenuEntity)
    }

    /**
     * Every constructor inflates the layout before initView, because the findViewById lookups only
     * succeed once the children exist.
     */
    constructor(context: Context) : super(context) {
        inflate(context, ResourceIds3.view_user_menu, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, ResourceIds3.view_user_menu, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, ResourceIds3.view_user_menu, this)
        initView()
    }

    private fun initGridView(entity: ModuleMenuEntity) {
        val adapter = UserGridMenuAdapterV1(context, entity.menuList, entity.name)
        adapter.setMenuClickListener(iJumpControl)
        if (DisplayUtils.isWideScreen(context)) {
            // For example, a 1080 px screen at 3x density loses 45 px per side, and (1080 - 90) /
            // 8 gives an item width of about 123 px.
            adapter.setItemWidth((AndroidUtils.getScreenWidthForContext(context) - AndroidUtils.dipToPxApplication(15f) * 2) / 8)
            gridView?.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
        } else {
            // A column count of zero or less falls back to 4 columns.
            val row = entity.columnNumOfRow.let {
                if (it > 0) it else 4
            }
            val layoutManager = object : GridLayoutManager(context, row, RecyclerView.VERTICAL, false) {
                // Vertical scrolling is turned off, so the grid never scrolls on its own.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            gridView?.run {
                this.layoutManager = layoutManager
            }
        }
        // This replaces any adapter from an earlier refresh, which the observer then stops
        // reaching.
        this.adapter = adapter
        gridView?.adapter = adapter
    }

    private fun initView() {
        title = findViewById<TextView>(ResourceIds2.tvBrandTitle)
        titleLine = findViewById<View>(ResourceIds2.brandTitleView)
        gridView = findViewById<RecyclerView>(ResourceIds2.rvMenu)
        viewBg = findViewById<LinearLayout>(ResourceIds2.contentV)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with removeObserver on detach, so the manager holds the observer only
        // while the view is attached.
        PrivacyPolicyNoticeManager.getNoticeVisible().observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PrivacyPolicyNoticeManager.getNoticeVisible().removeObserver(observer)
    }

    fun refreshView(entity: ModuleMenuEntity?) {
        this.entity = entity
        // A null entity is still stored, but the title and grid keep whatever they showed before.
        if (entity == null) {
            return
        }
        if (entity.showName) {
            // The non-null assertions rely on initView having found these views in the inflated
            // layout.
            title!!.visibility = View.VISIBLE
            titleLine!!.visibility = View.VISIBLE
        } else {
            title!!.visibility = View.GONE
            titleLine!!.visibility = View.GONE
        }
        title!!.text = entity.name
        initGridView(entity)
    }
}
