/*
 * Shows the account-creation confirmation screen that follows a login, driven by the "infoKey" and
 * "mobile" intent extras. initView binds the widgets, builds the title bar and turns the agreement
 * sentence into clickable links. initData has to read the extras before it fills the tips text and
 * asks the view model for the invite reward. initListener keeps the create button tied to the
 * agreement checkbox and fills the invite tip from the view model's reward data. A click sends
 * infoKey, mobile and the typed invite code to the view model.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.ui.viewmodel.CreateWXKAccountViewModel
import res.R

class CreateWXKAccountActivity : BaseActivity() {

    /**
     * Set only by initIntent from the intent extras; each is passed on as an empty string while
     * null.
     */
    private var infoKey: String? = null
    private var mobile: String? = null
    private var mTitleBarView: TitleBarView? = null
    private var mTipsTv: TextView? = null
    private var mAgreeCheckBox: CheckBox? = null
    private var doCreateBtn: Button? = null
    private var mAgreeTv: TextView? = null
    private var inviteEdit: EditText? = null
    private var mTvInviteTips: TextView? = null

    /**
     * Built on first use and scoped to this activity, so the provider hands back the same view
     * model after a configuration change.
     */
    private val viewModel: CreateWXKAccountViewModel by lazy {
        ViewModelProvider(this)[CreateWXKAccountViewModel::class.java]
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_create_wxk_account
    }

    override fun initView(savedInstanceState: Bundle?) {
        mTipsTv = findViewById(R.id.tips_tv)
        mAgreeCheckBox = findViewById(R.id.agree_checkbox)
        mAgreeTv = findViewById(R.id.agree_tv)
        doCreateBtn = findViewById(R.id.do_create_btn)
        inviteEdit = findViewById(R.id.invite_code_et)
        mTvInviteTips = findViewById(R.id.invite_tv)
        // Keeps the invite code on one line that scrolls sideways instead of wrapping.
        inviteEdit?.setHorizontallyScrolling(true)
        initTitleBar()
        initAgreeView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initIntent()
        refreshTipsView()
        // The result is not returned here; it arrives through mInviteRegisterRewardData, which
        // initListener observes.
        viewModel.getInviteRegisterReward(infoKey ?: "")
    }

    override fun initListener() {

        doCreateBtn!!.setOnClickListener {
            doCreate()
            EventTracker.logActivity("active_weixiangke_create_confirm")
        }

        mAgreeCheckBox!!.isSelected = false
        // The button starts disabled and only the checkbox listener enables it, so a click reaches
        // doCreate only while the box is checked; unchecking disables it again.
        doCreateBtn!!.isEnabled = false
        mAgreeCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                doCreateBtn!!.isEnabled = true
            } else {
                doCreateBtn!!.isEnabled = false
            }
        }
        // Each emission makes the invite tip visible with rewardDesc; a non-empty rule description
        // makes the tip open a dialog on tap, otherwise the tip's compound drawables are removed.
        viewModel.mInviteRegisterRewardData.observe(this) { config ->
            mTvInviteTips?.let {
                it.visibility = View.VISIBLE
                it.text = config.rewardDesc
                if (!TextUtils.isEmpty(config.rewardRuleDesc)) {
                    it.setOnClickListener {
                        val dialog = CustomSimpleDialog(this, "", config.rewardRuleDesc, R.layout.dialog_common_confirm, null)
                        dialog.show()
                    }
                } else {
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CpPage.enter(CpPage("page_weixiangke_create_confirm"))
    }

    /**
     * The back button logs its event before finishing the activity.
     */
    private fun initTitleBar() {
        mTitleBarView = findViewById(R.id.title_bar_view)
        mTitleBarView!!.setTitle("登录成功")
        mTitleBarView!!.setLeftBtnClickListener {
            EventTracker.logActivity("active_weixiangke_create_confirm_back")
            finish()
        }
    }

    /**
     * Colours both agreement keywords inside the prefix sentence and makes them clickable; the
     * callback compares the tapped text with the two resource strings to choose which page and
     * title to open.
     */
    private fun initAgreeView() {
        val prefix = resources.getString(R.string.agree_protocol_text)
        val userAgreement = resources.getString(R.string.agree_user_protocol)
        val privacyAgreement = resources.getString(R.string.agree_privacy_protocol)
        val formatColor = "#5898ef"
        var result = StringUtils.linkKeywords(
            prefix,
            arrayOf(userAgreement, privacyAgreement),
            formatColor
        ) { _, text ->
            if (userAgreement == text) {
                val url =
                    "https://h5.example/user-agreement.php"
                val title = resources.getString(R.string.use_protocol)
                gotoHtml(url, title)
            } else if (privacyAgreement == text) {
                val title = resources.getString(R.string.privacy_protocol)
                val url =
                    "https://h5.example/privacy-agreement.php"
                gotoHtml(url, title)
            }
        }
        // A transparent highlight stops the link background from flashing on tap, and
        // LinkMovementMethod is what lets the clickable spans receive touches.
        mAgreeTv?.highlightColor = resources.getColor(android.R.color.transparent);
        mAgreeTv?.text = result
        mAgreeTv?.movementMethod = LinkMovementMethod.getInstance();
    }

    private fun gotoHtml(url: String, title: String) {
        MainController.CordovaH5ActivityBuilder(this, url)
            .setTitle(title)
            .startActivity()
    }

    private fun initIntent() {
        // A null intent leaves infoKey and mobile null.
        val intent = intent ?: return
        infoKey = intent.getStringExtra("infoKey")
        mobile = intent.getStringExtra("mobile")

    }

    /**
     * Sends infoKey, mobile and the invite code text to the view model's create call, using an
     * empty string for any of them that is null.
     */
    private fun doCreate() {
        if (!mAgreeCheckBox!!.isChecked) {
            ToastUtils.showLongToast("请阅读并勾选界面协议")
        }
        //请求创建接口
        viewModel.clickDoCreate(this, infoKey ?: "", mobile ?: "", inviteEdit?.text?.toString() ?: "")
    }

    /**
     * Reads mobile, so it has to run after initIntent, which is the order initData uses.
     */
    private fun refreshTipsView() {
        if (mTipsTv != null) {
            val tipsFormat = resources.getString(R.string.create_account_tips)
            val tips = String.format(tipsFormat, mobile)
            mTipsTv!!.text = tips
        }
    }
}
