/*
 * Shows a service contract in an embedded web view and lets the user download it, agree or
 * decline. initData asks the presenter for account status, and the presenter answers through
 * onRequestContractDataSuccess or onRequestContractDataFailure. These fill in the page or switch
 * the loading layout to its error state. Agreeing hands off to the bank-card step and closes this
 * screen, while declining only closes it.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebView
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.WebViewDataCleaner
import com.jalsalia.vswxk.main.model.requestandresponse.ContractModel
import com.jalsalia.vswxk.main.ui.presenter.SignContractPresenter
import resources.LayoutIds
import resources.ViewIds

class SignContractActivity : CordovaBaseActivity(), View.OnClickListener,
    SignContractPresenter.SignContractView {

    /**
     * Created at construction with this activity as its view, before any of the view fields below
     * are bound.
     */
    private val presenter = SignContractPresenter(this)

    override fun initData(savedInstanceState: Bundle?) {
        presenter.loadAccountStatus()
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.activitySignContract
    }

    override fun initListener() {
        // The safe calls stop this from failing if it runs before initView binds the buttons.
        downloadBtn?.setOnClickListener(this)
        agreeBtn?.setOnClickListener(this)
        noAgreeBtn?.setOnClickListener(this)
    }

    private var loadingView: LoadingLayout4Home? = null
    private var titleBarView: TitleBarView? = null
    private var downloadBtn: TextView? = null
    private var agreeBtn: TextView? = null
    private var noAgreeBtn: TextView? = null

    override fun initView(savedInstanceState: Bundle?) {
        titleBarView = findViewById(ViewIds.titleBar)
        downloadBtn = findViewById(ViewIds.downloadBtn)
        agreeBtn = findViewById(ViewIds.agreeBtn)
        noAgreeBtn = findViewById(ViewIds.noAgreeBtn)
        loadingView = findViewById(ViewIds.loadingView)

        initWebView()
        loadingView?.showLoading()
        // Retry runs initData again, which repeats the account status request.
        loadingView?.setOnRetryClickListener { initData(null) }
    }

    override fun onClick(v: View?) {
        val resId = v?.id
        if (resId == ViewIds.downloadBtn) {    //下载协议
            presenter.openContractPdf()
        } else if (resId == ViewIds.agreeBtn) {  //同意签署
            // The bank-card page is started before finish, so the contract screen does not stay
            // behind it.
            presenter.openAddBankCard()
            finish()
        } else if (resId == ViewIds.noAgreeBtn) { //暂不签署
            finish()
        }
    }

    override fun onRequestContractDataFailure() {
        loadingView?.showError()
    }

    override fun onRequestContractDataSuccess(entity: ContractModel.Entity) {
        if (!entity.contractH5.isNullOrEmpty()) {
            // An empty URL skips loading, but the content is still shown below, which leaves the
            // web view blank.
            loadUrl(entity.contractH5!!)
        }

        if (!entity.agreeButtonName.isNullOrEmpty()) {
            agreeBtn?.text = entity.agreeButtonName
        }

        val titleStr =
            if (!entity.contractTitle.isNullOrEmpty()) entity.contractTitle else "自由职业者服务协议"
        titleBarView?.setTitle(titleStr)

        loadingView?.showContent()
    }

    private var webViewContainer: FrameLayout? = null
    private var mChannelWebView: TencentPullRefreshWebView? = null

    private fun initWebView() {
        // Runs before the new web view is created and added to its container.
        WebViewDataCleaner.clearWebViewDirs(this@SignContractActivity)
        webViewContainer = findViewById(ViewIds.webViewContainer)
        val webView = TencentPullRefreshWebView(this, "", true)
        mChannelWebView = webView
        webViewContainer?.addView(webView.rootView)
    }

    private fun loadUrl(url: String) {
        mChannelWebView?.getWebView()?.loadUrl(url)
    }

    override fun getContext(): Context {
        return this
    }
}
