/*
 * Queues an app-upgrade dialog, in lottery or signup form, on the home screen instead of showing
 * it directly. Each public method finds a FragmentManager, builds the fragment from the update
 * entity, gives it that manager, and wraps it in a HomeViewManager.ViewModule. That module then
 * goes to addDialogToHome.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity
import com.jalsalia.vswxk.main.ui.fragment.AppUpgradeLotteryDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.AppUpgradeSignupDialogFragment
import app.res3.SessionUtils

object AppUpgradeDialogs {
    @JvmStatic
    fun showLotteryDialog(context: Context, entity: VersionUpdateEntity) {
        // If neither the current activity nor the given context is a FragmentActivity, nothing is
        // queued.
        val fragmentManager = findFragmentManager(context) ?: return
        val dialogFragment = AppUpgradeLotteryDialogFragment.newInstance(entity).apply {
            setFragmentManager(fragmentManager)
        }
        addDialogToHome(HomeViewManager.ViewModule<AppUpgradeLotteryDialogFragment>().apply {
            view = dialogFragment
        })
    }

    private fun addDialogToHome(module: HomeViewManager.ViewModule<*>) {
        // Stamps the module with the session ucode, level 0 and the home-only flag, then hands it
        // to addDialogViewToFirst.
        module.uCode = SessionUtils.getUcode()
        module.level = 0
        module.onlyShowInHome = true
        HomeViewManager.getInstance().addDialogViewToFirst(module)
    }

    @JvmStatic
    fun showSignupDialog(context: Context, entity: VersionUpdateEntity) {
        val fragmentManager = findFragmentManager(context) ?: return
        // Same flow as showLotteryDialog, but with the signup fragment.
        val dialogFragment = AppUpgradeSignupDialogFragment.newInstance(entity).apply {
            setFragmentManager(fragmentManager)
        }
        addDialogToHome(HomeViewManager.ViewModule<AppUpgradeSignupDialogFragment>().apply {
            view = dialogFragment
        })
    }

    // 优先取当前栈顶 Activity 的 FragmentManager，否则取传入 context 的
    private fun findFragmentManager(context: Context): FragmentManager? {
        (AppContext.getInstance().currentActivity as? FragmentActivity)?.supportFragmentManager?.let {
            return it
        }
        return (context as? FragmentActivity)?.supportFragmentManager
    }
}
