/*
 * Shows a dialog with three switches for whether income, order amount and order count are visible,
 * and saves the choice through TimelinesRepository. The switches start from a
 * UserProfilePromotePrivacy passed in the arguments under "user_promote_privacy". Pressing save
 * closes the dialog, logs a tracking event with each switch as 1 or 0, and sends the three
 * booleans in a coroutine whose outcome is reported by toast. Opening and closing go through
 * state-loss-tolerant commits.
 */
package com.jalsalia.vswxk.timelines

import app.netresult.BizResult
import app.res2.R

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.UserProfilePromotePrivacy

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TimelinesUserSettingDialog: AppCompatDialogFragment() {
    /**
     * Each switch is looked up once, on first access, through the fragment's view. Reading one
     * before onCreateView returns would cache null for good, so first use must come in
     * onViewCreated or later.
     */
    private val incomeSwitch by lazy { view?.findViewById<SwitchCompat>(R.id.income_switch) }
    private val orderAmountSwitch by lazy { view?.findViewById<SwitchCompat>(R.id.order_amount_switch) }
    private val orderCountSwitch by lazy { view?.findViewById<SwitchCompat>(R.id.order_count_switch) }

    private fun updateUserPromotePrivacy() {
        // A fresh MainScope is not tied to the dialog, so the request and its toast still run
        // after the dismiss in the click handler. The block is dispatched later on the main thread
        // and reads the switches through references that the tracking code in the click handler
        // has already initialized.
        MainScope().launch {
            val res = TimelinesRepository.updateUserProfilePromotePrivacy(incomeSwitch?.isChecked == true,
                orderAmountSwitch?.isChecked == true, orderCountSwitch?.isChecked == true)
            when (res) {
                is BizResult.SuccessResult -> {
                    ToastUtils.showLongToast("保存成功")
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(res.errorMsg)

                }
                else -> {
                    // Any outcome that is neither SuccessResult nor ErrorResult gets the generic
                    // network error toast.
                    ToastUtils.showNetworkError()
                }
            }
        }

    }


    override fun dismiss() {
        try {
            // dismissAllowingStateLoss does not throw after onSaveInstanceState; any other
            // exception is only logged.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLog.errorWithCause(TimelinesUserSettingDialog::class.java, "dismiss error", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window exists only once shown: no animation, centered, full screen width and height
        // fitting its content.
        dialog.setOnShowListener {
            dialog.window?.let {
                it.setWindowAnimations(0)
                it.attributes = it.attributes.apply {
                    gravity = Gravity.CENTER
                }
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }


        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.timeline_settings_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.save_button).setOnClickListener {
            dismiss()
            updateUserPromotePrivacy()
            /*埋点*/
            val json = JsonObject()
            json.addProperty("incomeVisible", if (incomeSwitch?.isChecked == true) 1 else 0)
            json.addProperty("orderAmountVisible", if (orderAmountSwitch?.isChecked == true) 1 else 0)
            json.addProperty("orderCountVisible", if (orderCountSwitch?.isChecked == true) 1 else 0)
            EventTracker.logActivityWithParam("active_weixiangke_wxq_mywxq_hidden_settings_click", json)

        }

        // 获取数据，设置 UI
        val privacy = arguments?.getSerializable("user_promote_privacy") as? UserProfilePromotePrivacy
        privacy?.let {
            // Any value other than "1", including null, turns a switch off; with no argument the
            // layout's own states remain.
            incomeSwitch?.isChecked = it.incomeVisible == "1"
            orderAmountSwitch?.isChecked = it.orderAmountVisible == "1"
            orderCountSwitch?.isChecked = it.orderCountVisible == "1"
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // 通过反射重置 DialogFragment 的显示状态，再以 commitAllowingStateLoss 提交

            val dismissedField =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.setBoolean(this, false)
            val shownByMeField =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.setBoolean(this, true)

            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            super.show(manager, tag)
            e.printStackTrace()
        }
    }
}
