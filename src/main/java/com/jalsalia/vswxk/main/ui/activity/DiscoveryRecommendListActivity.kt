/*
 * Hosts one DiscoveryRecommendListFragmentV2 in the guess_framelayout container and passes it the
 * clicked goods id and ad code from the intent, plus a flag marking the secondary discovery
 * channel. The fragment is looked up by tag on every create, so a copy the fragment manager
 * restored is shown again instead of a second one being added.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryRecommendListFragmentV2
import res.R

class DiscoveryRecommendListActivity : BaseCommonActivity() {

    /**
     * Read from the intent on first access; it becomes an empty string when the intent or the
     * extra is missing.
     */
    private val topShowGoodsId: String by lazy {
        intent?.getStringExtra("clickedGoodsId") ?: ""
    }

    private val mAdCode: String by lazy {
        intent?.getStringExtra("adCode") ?: ""
    }

    private var mFragment: DiscoveryRecommendListFragmentV2? = null

    override fun provideLayoutResId(): Int {
        return R.layout.activity_discovery_recommend
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, which is why initFragments looks the
        // fragment up by tag first.
        initFragments()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    private fun initFragments() {
        val localManager = supportFragmentManager
        // After recreation the fragment manager has already restored the fragment under
        // FRAGMENT_TAG; reusing it keeps the container from holding two copies.
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? DiscoveryRecommendListFragmentV2
        var f = fragment
        if (f == null) {
            f = DiscoveryRecommendListFragmentV2()
            val args = Bundle()
            args.putBoolean("IS_DISCOVERY_CHANNEL_SECONDARY", true)
            args.putString("clickedGoodsId", topShowGoodsId)
            args.putString("adCode", mAdCode)
            f.arguments = args
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // though the change may then be lost on restore.
            localManager.beginTransaction()
                .add(R.id.guess_framelayout, f, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        } else {
            localManager.beginTransaction().show(f).commitAllowingStateLoss()
        }
        mFragment = f
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_second_level_discover"))
    }

    companion object {
        /**
         * The same tag is used both for adding the fragment and for looking it up, so the two must
         * match.
         */
        const val FRAGMENT_TAG = "DiscoveryRecommendListFragmentV2"
    }
}
