/*
 * Hosts one BaseFlutterFragment in a container view. On creation it looks the fragment up by the
 * subclass's tag. If the fragment manager already holds one, it reuses and shows it; otherwise it
 * adds a new fragment built with the subclass's bundle. The chosen fragment is kept in
 * mFlutterFragment for the subclass.
 */
package com.jalsalia.vswxk.base.ui.activity

import android.os.Bundle
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.ui.fragment.BaseFlutterFragment
import com.jalsalia.vswxk.main.ui.activity.AppropriateMomentActivity

// Reusable host for flutter
abstract class BaseFlutterActivity : AppropriateMomentActivity() {
    abstract fun getFragmentTag(): String
    abstract fun getFragmentBundle(): Bundle

    var mFlutterFragment : BaseFlutterFragment? = null

    private fun initFragments() {
        // Looking up by tag first avoids adding a second fragment when the fragment manager has
        // restored one after the activity was recreated.
        val existing = supportFragmentManager.findFragmentByTag(getFragmentTag()) as? BaseFlutterFragment
        val fragment = existing ?: BaseFlutterFragment().apply {
            arguments = getFragmentBundle()
        }
        if (existing == null) {
            supportFragmentManager.beginTransaction()
                .add(ResourceIds2.flutterContainer, fragment, getFragmentTag())
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()
        }
        mFlutterFragment = fragment
    }

    override fun isNeedReportAppropriateMoment(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragments()
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activityBaseFlutter
    }
}
