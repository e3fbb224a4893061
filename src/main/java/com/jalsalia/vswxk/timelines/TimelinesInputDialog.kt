/*
 * Bottom sheet where the user types a reply and hands it to a listener supplied at creation.
 * newInstance stores the OnSendListener. onViewCreated binds the edit field and send view, shows
 * the keyboard after a short delay, takes a reply hint from the "userNickName" argument and keeps
 * the send view enabled only while the text is not blank. A soft-input listener registered on the
 * host activity dismisses the sheet when the keyboard height reaches 0, and onDestroyView removes
 * it.
 */
package com.jalsalia.vswxk.timelines

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.annotation.RequiresApi
import app.res2.CommonParams
import app.res2.ResourceIds2
import com.jalsalia.vswxk.base.utils.KeyboardUtils2
import com.jalsalia.vswxk.main.ui.fragment.BaseBottomSheetDialogFragment
import com.jalsalia.vswxk.utils.KeyboardUtils

class TimelinesInputDialog : BaseBottomSheetDialogFragment() {

    /**
     * Both view fields stay null until onViewCreated binds them.
     */
    private var mInputEdit: EditText? = null
    private var mSendText: View? = null

    interface OnSendListener {
        fun send(value: String?)
    }

    /**
     * Set only by newInstance; when null, tapping send just dismisses the sheet.
     */
    private var sendButtonClickedLister: OnSendListener? = null

    companion object {
        fun newInstance(listener: OnSendListener?): TimelinesInputDialog {
            return TimelinesInputDialog().apply {
                this.sendButtonClickedLister = listener
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // ADJUST_RESIZE lets the window shrink above the keyboard so the input row stays
            // visible.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(CommonParams.dialogTimelinesInput, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated so the activity-level listener does not
        // outlive this view.
        KeyboardUtils.unregisterSoftInputChangedListener(activity)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        // Focus is requested again on every resume, not only on first display.
        mInputEdit?.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mInputEdit = view.findViewById(ResourceIds2.timelinesInputEdit)

        //监听键盘弹起和落下，键盘落下关闭BottomSheetDialog
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            if (height == 0) {
                dismiss()
            }
        }

        mSendText = view.findViewById(ResourceIds2.timelinesSendText)
        mSendText?.setOnClickListener {
            // The text is sent as typed, without trimming; blank input normally cannot reach here
            // because the send view is disabled.
            sendButtonClickedLister?.send(mInputEdit?.text?.toString())
            dismiss()
        }

        mInputEdit?.apply {
            postDelayed({ KeyboardUtils2.requestFocusAndShowKeyboard(mInputEdit) }, 100)
            // The hint is set only for a non-empty argument, e.g. "abc" gives "回复 @abc".
            arguments?.getString("userNickName")?.takeIf { it.isNotEmpty() }?.let {
                hint = "回复 @$it"
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    checkSendButtonStatus()
                }
            })
        }

        // Runs once so the empty field starts with a disabled send view before any typing.
        checkSendButtonStatus()
    }

    private fun checkSendButtonStatus() {
        mSendText?.apply {
            // Whitespace-only text counts as blank, so the send view is disabled and dimmed to
            // half opacity.
            if (mInputEdit?.text.toString().isBlank()) {
                isEnabled = false
                alpha = 0.5f
            } else {
                isEnabled = true
                alpha = 1f
            }
        }
    }
}
