/*
 * Shows the locked fans list through a Flutter page under a native title bar, and turns the bar's
 * right button into a rule link when a LockedRule event arrives. getFragmentBundle and
 * getFragmentTag give the base activity the initial route and fragment tag. The activity is
 * registered on the event bus from onCreate to onDestroy. While registered,
 * onShowLockedFansRuleEvent runs on the main thread and fills the button from the event.
 */
package com.jalsalia.vswxk.main.ui.activity

import app.gson.EventBusUtils
import res.Colors
import res.Drawables
import res.Ids
import res.Layouts

import android.os.Bundle
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import promo.LockedRule

class LockedFansActivity : BaseFlutterActivity() {
    /**
     * Lazy, so the view lookup happens on the first event, after the layout is in place.
     */
    private val mTitleBarView: TitleBarView by lazy {  findViewById<TitleBarView>(Ids.title_bar)}

    override fun getFragmentBundle(): Bundle {
        val bundle = Bundle()
        // The route string selects which Flutter page opens.
        bundle.putString("initial_route", "wxkrouter://user/lock_fans_list")
        return bundle
    }

    override fun getFragmentTag(): String {
        return "LockedFansFragment"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(Ids.title_bar).setTitle("锁客")
    }

    override fun provideLayoutResId(): Int = Layouts.activity_locked_fans

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * MAIN thread mode is needed because the handler changes views. Each event overwrites the
     * button's text and replaces its click listener, so a repeated event updates the link instead
     * of adding listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowLockedFansRuleEvent(event: LockedRule){
        val drawable = ContextCompat.getDrawable(this, Drawables.icon_rule)
        mTitleBarView.setRightBtnVisiable(true)
        mTitleBarView.rightBtn.setTextColor(resources.getColor(Colors.rule_text))
        mTitleBarView.rightBtn.text = event.lockedRuleTxt
        mTitleBarView.rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // The rule icon sits left of the text with a 2 dp gap.
        mTitleBarView.rightBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        mTitleBarView.rightBtn.compoundDrawablePadding = DensityUtils.dpToPx(2)
        mTitleBarView.rightBtn.setOnClickListener {
            // The click handler reads the link from this event, so a later event's link replaces
            // it.
            val jumpEntity = MainJumpEntity().apply {
                destUrl = event.lockedRuleLink
                destUrlType = 1
                isSupportShare = "0"
            }
            MainJumpController.pageJump(this, jumpEntity)
        }
    }
}
