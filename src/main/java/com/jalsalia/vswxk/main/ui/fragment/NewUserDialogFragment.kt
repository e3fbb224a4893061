/*
 * Shows a full-width, transparent dialog pinned to the top of the screen. It overlays a bitmap
 * snapshot of an anchor view, supplied by NewUserLaViewDelegate, at the anchor's on-screen height,
 * with a tip bubble above it. newInstance stores the context, fragment manager and delegate.
 * showView shows the dialog through that stored manager. onCreateView clears the window background
 * and onStart pins the window to the top. onViewCreated then waits 250 ms before initView measures
 * the anchor and either lays out the snapshot or dismisses. Every dismissal, including the early
 * ones in initView, reaches onDismiss, which reports it to the listener set through
 * setOnViewUpdateListener.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.LogUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.HomeViewManager.OnViewUpdateListener
import com.jalsalia.vswxk.main.ui.util.NewUserLaViewDelegate

class NewUserDialogFragment : BaseDialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface?> {
    /**
     * Used as the start context for routing. initView refuses to lay out while this is null.
     */
    private var context: Context? = null
    private var fragmentManager: FragmentManager? = null
    private var mNewUserLaViewDelegate: NewUserLaViewDelegate? = null
    /**
     * Stays null until setOnViewUpdateListener is called. In that case dismissals are not reported
     * to anyone.
     */
    private var onViewUpdateListener: OnViewUpdateListener<DialogInterface?>? = null

    companion object {
        /**
         * Context, fragment manager and anchor delegate are kept only in fields. A dialog recreated
         * by the system starts without them, so initView dismisses it.
         */
        fun newInstance(context: Context, fragmentManager: FragmentManager, delegate: NewUserLaViewDelegate): NewUserDialogFragment {
            return NewUserDialogFragment().apply {
                this.context = context
                this.fragmentManager = fragmentManager
                mNewUserLaViewDelegate = delegate
            }
        }
    }

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 5.........")
        // Layout is deferred 250 ms and the root is made visible only if the fragment is still
        // added. A dialog removed during the wait therefore never shows its content.
        view.postDelayed({
            //因为有可能被移除了
            if (!isAdded) {
                return@postDelayed
            }
            view.visibility = View.VISIBLE
            initView(view)
        }, 250)
    }

    private fun initView(view: View) {
        LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 6666666666")
        val child = mNewUserLaViewDelegate?.getAnchorView()
        // Any one failed condition dismisses at once: no anchor, an anchor off-window, or missing
        // fields, as after system recreation. The listener is still told through onDismiss.
        if (child == null || !child.isAttachedToWindow || context == null || fragmentManager == null) {
            LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 777777777777777")
            dismiss()
            return
        }
        //然后图，设置到里面
        val bitmap = ViewBitmapUtils.createBitmap(child)
        // A zero-size snapshot, such as one from an anchor not yet laid out, is rejected here.
        // This also keeps the aspect-ratio division further down from dividing by zero.
        if (bitmap.width <= 0 || bitmap.height <= 0) {
            LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 88888888888888888")
            dismiss()
            return
        }
        val all = IntArray(2)
        child.getLocationOnScreen(all)

        //是否放的下
        val bubbleTop =
            all[1] - DisplayUtils.dp2px(109.5f) - DisplayUtils.getStatusBarHeight(
                BaseApplication.getAppContext()
            )
        val bubbleBottom = all[1] + child.height + DisplayUtils.dp2px(60f)
        val maxScreenHeight = DisplayUtils.getScreenHeight()
        // The bubble needs 109.5 dp above the anchor's top, below the status bar, and 60 dp below
        // its bottom, within the screen. For example, an anchor top at y=300 px, about 328 px for
        // 109.5 dp at density 3 and a 75 px status bar give a bubbleTop near -103, so the dialog
        // dismisses.
        if (bubbleTop < 0 || bubbleBottom > maxScreenHeight) {
            LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 999999999999999999999999")
            dismiss()
            return
        }

        //占位view
        val topSpaceView = view.findViewById<View>(R.id.new_user_top_space)
        val topSpaceLayoutParams = topSpaceView.layoutParams
        // The spacer pushes the snapshot down to the anchor's screen y. The status bar height is
        // subtracted because the y from getLocationOnScreen includes it.
        topSpaceLayoutParams.height = all[1] - DisplayUtils.getStatusBarHeight(BaseApplication.getAppContext())

        //进行相关的show
        LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 1212121212121212")

        //显示
        val imgNewUserContent = view.findViewById<ImageView>(R.id.img_new_user_content)
        val imgLayoutParams = imgNewUserContent.layoutParams
        imgLayoutParams.width = ScreenUtils.getScreenWidth()
        // The snapshot is stretched to screen width and its height keeps the bitmap's ratio. For
        // example, a 1080x360 bitmap on a 1440 px wide screen has ratio 3, giving a height of 480.
        imgLayoutParams.height =
            (imgLayoutParams.width.toFloat() / (bitmap.width.toFloat() / bitmap.height.toFloat())).toInt()
        imgNewUserContent.setImageBitmap(bitmap)

        //气泡图
        view.findViewById<View>(R.id.img_new_user_tips_bubble).setOnClickListener {
            // The bubble and the snapshot route to the same section, and only then dismiss. A tap
            // elsewhere on the root only dismisses.
            UrlRouterManager.getInstance().startRoute(
                context,
                "wxkrouter://user/new_user_section"
            )
            dismiss()
        }
        //空白点击dismiss
        view.setOnClickListener { dismiss() }
        //点击dismiss并且跳转新人榜页
        imgNewUserContent.setOnClickListener {
            UrlRouterManager.getInstance().startRoute(
                context,
                "wxkrouter://user/new_user_section"
            )
            dismiss()
        }
    }

    /**
     * The fragment tag that showView passes to show().
     */
    override fun getTagName(): String {
        return "NewUserDialogFragment"
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the dialog window's background transparent, so only the inflated layout is drawn
        // over the screen behind it.
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent
                        )
                    )
                )
            }
        }
        return inflater.inflate(R.layout.new_user_dialog_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                // Top gravity and full width are what let the spacer height from initView line the
                // snapshot up with the anchor.
                val layoutParams: WindowManager.LayoutParams = window.attributes
                layoutParams.gravity = Gravity.TOP
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed onDismiss")
        // Runs after super.onDismiss, so the listener sees the dialog already dismissed.
        if (onViewUpdateListener != null) {
            onViewUpdateListener!!.onViewDismiss(dialog)
        }
    }

    override fun showView() {
        LogUtils.debug(NewUserDialogFragment::class.java, "showNewUserDialogIfNeed 55555555555555555")
        // Without a stored fragment manager, as on a recreated instance, nothing is shown.
        if (fragmentManager != null) {
            show(fragmentManager!!, getTagName())
        }
    }

    override fun setOnViewUpdateListener(onViewUpdateListener: OnViewUpdateListener<DialogInterface?>?) {
        this.onViewUpdateListener = onViewUpdateListener
    }
}
