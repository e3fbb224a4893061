/*
 * Screen where a user binds, rebinds or unbinds the WeChat account that receives share-bonus cash
 * rewards, and sees the current binding. Intent extras set the starting bound flag and status,
 * then getWechatInfo fills in the avatar and name. Tapping bind starts WeChat authorization, and
 * its result comes back as a local broadcast that the receiver passes to checkExitsBindWx. That
 * method turns the auth code into user info and a token, asks the server about an existing
 * binding, and then shows the bound view, offers a rebind dialog, or shows the failed view. Each
 * outcome replaces intentReturn, which finish() returns as the activity result and announces as a
 * personal-info broadcast.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import appres.Drawables
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import app.res3.StringRes
import app.res3.StyleRes
import app.image.FrescoHelper
import app.session.SessionActions
import app.wxauth.WxAuthManager

import broadcast.LocalBroadcastHelper

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity
import com.synerel.sdk.session.otherplatform.model.entity.WXGetUserInfoEntity
import com.synerel.sdk.session.otherplatform.weixin.SendAuthRespWrapper
import com.synerel.sdk.session.otherplatform.weixin.WXAuth
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.ThrottleUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.ShareBonusTaskMgr
import com.jalsalia.vswxk.main.manager.ShareBonusTaskMgr.CheckWechatBindExistException
import com.jalsalia.vswxk.main.model.entity.UnbindWechatResult
import com.jalsalia.vswxk.main.model.entity.WxkUserWechatInfo
import com.jalsalia.vswxk.main.model.request.BindWechatParam
import com.jalsalia.vswxk.main.model.request.CheckWxBindParam

import java.util.concurrent.Callable

import kotlin.math.roundToInt

class ShareBonusBindWxActivity : BaseCommonActivity(), View.OnClickListener {
    private lateinit var title: TextView
    private lateinit var bonus_history: TextView
    private lateinit var msg1: TextView
    private lateinit var msg2: TextView
    private lateinit var msg3: TextView
    private lateinit var bind_icon: SimpleDraweeView
    private lateinit var unbind_icon: ImageView
    private lateinit var name: TextView
    private lateinit var bind_status: TextView
    private lateinit var bind: Button
    private lateinit var unbind: Button

    /**
     * Whether an account is bound now. It picks the view, the reauthorize or authorize log event,
     * REBIND or BIND as the op type, and the flag that finish() broadcasts.
     */
    private var wxBind = false
    /**
     * Result handed back by finish(). While it is null, finish() sets no result and sends no
     * broadcast.
     */
    private var intentReturn: Intent? = null
    private var wXGetTokenEntity: WXGetTokenEntity? = null
    private var wxkUserWechatInfo: WxkUserWechatInfo? = null
    /**
     * Kept by checkExitsBindWx so its task can read the language of the auth response.
     */
    private var sendAuthResp: SendAuthRespWrapper? = null
    /**
     * Image the layout gives unbind_icon, saved in initView so showUnbindView can restore it after
     * showBindFailedView swaps in the failed icon.
     */
    private var unbindIconDefault: Drawable? = null

    private var wxBindStatus = -1 //-1表示未知，0表示未绑定，1表示已绑定, 2表示授权失败
    private var wxNickName: String = ""
    private var wxIcon: String = ""
    /**
     * User code from the intent, passed to getWechatInfo and unbindWechat; empty when the extra is
     * missing. Log events read SessionUtils.getUcode() instead.
     */
    private var ucode: String = ""

    /**
     * Intent extra keys and op type values shared with callers that read this screen's result.
     */
    companion object {
        const val OP_TYPE = "op"
        const val OP_TYPE_BIND = 1
        const val OP_TYPE_UNBIND = 2
        const val OP_TYPE_REBIND = 3
        const val WX_USER_INFO = "WX_USER_INFO"
        const val WX_BIND = "wx_bind"
        const val WX_NICK_NAME = "wx_nick_name"
        const val WX_ICON = "wx_icon"
        const val U_CODE = "ucode"
    }

    override fun initListener() {
    }

    /**
     * Needs the view fields already set, because showBindInitView and showUnbindView write to
     * them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        wxBind = intent.getBooleanExtra(WX_BIND, false)
        // Replaces the unknown value -1 with 1 or 0 taken from the extra, so onResume reports a
        // known status.
        wxBindStatus = if (wxBind) 1 else 0
        wxNickName = intent.getStringExtra(WX_NICK_NAME) ?: ""
        wxIcon = intent.getStringExtra(WX_ICON) ?: ""
        ucode = intent.getStringExtra(U_CODE) ?: ""

        if (wxBind) {
            showBindInitView()
        } else {
            showUnbindView()
        }

        // Runs in both states, because the loaded info supplies wechatPayInfoListUrl for the
        // reward history link and the unionid used for unbinding.
        loadWebChatInfo()

        // A result intent exists from the start, so finish() returns RESULT_OK even when nothing
        // changed. Here OP_TYPE holds the starting bound flag until a bind or unbind replaces the
        // whole intent.
        intentReturn = Intent()
        intentReturn?.putExtra(OP_TYPE, wxBind)
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_share_bonus_bind_wx
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = findViewById(ResourceIds2.title)
        bonus_history = findViewById(ResourceIds2.bonus_history)
        msg1 = findViewById(ResourceIds2.msg1)
        msg2 = findViewById(ResourceIds2.msg2)
        bind_icon = findViewById(ResourceIds2.bind_icon)
        unbind_icon = findViewById(ResourceIds2.unbind_icon)
        unbindIconDefault = unbind_icon.drawable
        name = findViewById(ResourceIds2.name)
        msg3 = findViewById(ResourceIds2.msg3)
        bind_status = findViewById(ResourceIds2.bind_status)
        bind = findViewById(ResourceIds2.bind)
        unbind = findViewById(ResourceIds2.unbind)
        val back = findViewById<View>(ResourceIds2.back)

        back.setOnClickListener(this)
        bind.setOnClickListener(this)
        unbind.setOnClickListener(this)
        bonus_history.setOnClickListener(this)

        // The WeChat auth result arrives on this action. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("ACTION_AUTH_BY_WX"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Every way out passes through here, including the back button. The broadcast carries the
     * bound flag at exit as the string "true" or "false", so after an unbind listeners get
     * "false".
     */
    override fun finish() {
        if (null != intentReturn) {
            setResult(Activity.RESULT_OK, intentReturn)

            val broadCast = Intent(SessionActions.ACTION_CHANGE_PERSONAL_INFO)
            val param = if (wxBind) "true" else "false"
            broadCast.putExtra("payWechatAccountBinded", param)
            LocalBroadcastHelper.sendLocal(broadCast)
        }

        super.finish()
    }

    override fun onClick(v: View) {
        // One throttle covers all four clickable views, so a fast second tap on any of them is
        // dropped.
        if (ThrottleUtils.isRapidCall()) {
            return
        }

        when (v.id) {
            ResourceIds2.back -> {
                finish()
            }
            ResourceIds2.bind -> {
                val logJson = JsonObject()
                logJson.addProperty("ucode", SessionUtils.getUcode())
                val logEvent = if (wxBind) "active_weixiangke_bind_weixin_reauthorize" else "active_weixiangke_bind_weixin_authorize"
                EventTracker.logActivityWithParam(logEvent, logJson.toString())

                // Only starts authorization. The result arrives later through the receiver, not
                // here.
                if (WXAuth.isWXAppInstalled(this)) {
                    WXAuth(this).sendAuthByWx()
                }else{
                    ToastUtils.showLongToast(getString(StringRes.wx_not_installed))
                }
            }
            ResourceIds2.unbind -> {
                // Unbinds only when the confirm button closed the dialog.
                showUnBindConfirmDlg { isOk ->
                    if (isOk) {
                        doUnBindWx()
                    }
                }
            }
            ResourceIds2.bonus_history -> {
                val wxPayInfoListUrl = wxkUserWechatInfo?.wechatPayInfoListUrl
                // Does nothing until getWechatInfo has loaded a non-empty URL.
                if (!(wxPayInfoListUrl.isNullOrEmpty())) {
                    val cordovaBuilder =
                        MainController.CordovaH5ActivityBuilder(
                                this,
                                wxPayInfoListUrl
                        )
                            .setAdCode("")
                            .setSchemeCode("")
                            .setOriginId("")
                            .setTitle("")
                            .setName("奖励记录")
                    startActivity(cordovaBuilder.intent)

                    val logJson = JsonObject()
                    logJson.addProperty("ucode", SessionUtils.getUcode())
                    EventTracker.logActivityWithParam("active_weixiangke_reward_records", logJson.toString())

                    val page = CpPage("page_weixiangke_weixin_reward_records")
                    CpPage.enter(page)
                }
            }
        }
    }

    /**
     * Reports the page with the current status on every resume. After a bind, unbind or failed
     * authorization, the report shows 1, 0 or 2.
     */
    override fun onResume() {
        super.onResume()

        val page = CpPage("page_weixiangke_bind_weixin")
        val param = JsonObject()
        param.addProperty("ucode", SessionUtils.getUcode())
        param.addProperty("status", wxBindStatus)
        CpPage.property(page, param.toString())
        CpPage.enter(page)
    }

    /**
     * Confirm and cancel share one listener, and the callback gets true only for confirm. The
     * dialog cannot be cancelled by back or an outside touch, so one of the two buttons must close
     * it.
     */
    private fun showUnBindConfirmDlg(callback: (isOk: Boolean) -> Unit) {
        val dlg = Dialog(this, StyleRes.dialog_theme)
        val dlgView = layoutInflater.inflate(ResourceIds3.dialog_unbind_confirm, null)
        dlg.setContentView(dlgView)
        var result = updateDlgWidth(dlg, dlgView)
        val listener = View.OnClickListener { v: View ->
            callback(v.id == ResourceIds2.dlg_confirm)
            dlg.dismiss()
        }

        dlg.setCanceledOnTouchOutside(false)
        dlg.setCancelable(false)
        dlg.findViewById<View>(ResourceIds2.dlg_confirm).setOnClickListener(listener)
        dlg.findViewById<View>(ResourceIds2.dlg_cancel).setOnClickListener(listener)
        dlg.show()

        if (!result){
            result = updateDlgWidth(dlg, dlgView)
        }
    }

    /**
     * Sets the content width to about 74.67% of the screen width; for example, 1080 px gives
     * 806.4, which rounds to 806. The height is passed as Int.MAX_VALUE. This method always
     * returns true.
     */
    private fun updateDlgWidth(dlg: Dialog, dlgView: View): Boolean {
        AndroidUtils.setViewSize(
            dlgView,
            (AndroidUtils.getScreenWidthForContext(
                dlg.context
            ) * 0.74666667f).roundToInt(),
            Int.MAX_VALUE
        )
        return true
    }

    /**
     * Bound layout: the loaded avatar, name, status and unbind button replace the placeholder
     * icon.
     */
    private fun showBindInitView() {
        msg1.text = "您当前绑定的微信账号是："
        msg2.text = "活动的现金奖励将发放到这个微信的钱包，请注意查收！"
        msg3.text = "注：此微信仅用于获取小额活动奖励，不会用于佣金的提现。如果您修改了微信的头像和昵称，此处可能不会及时同步。"
        bind.text = "重新绑定微信"

        unbind.visibility = View.VISIBLE
        name.visibility = View.VISIBLE
        unbind_icon.visibility = View.GONE
        bind_icon.visibility = View.VISIBLE
        bind_status.visibility = View.VISIBLE
    }

    /**
     * Puts back the saved default icon, because a failed authorization may have replaced it.
     */
    private fun showUnbindView() {
        msg1.text = "尚未绑定微信，将无法获得现金奖励："
        msg2.text = "请先绑定微信账号"
        msg3.text = "注：此微信仅用于获取小额活动奖励，不会用于佣金的提现。"
        bind.text = "绑定微信授权"

        unbind.visibility = View.GONE
        name.visibility = View.GONE
        unbind_icon.setImageDrawable(unbindIconDefault)
        unbind_icon.visibility = View.VISIBLE
        bind_icon.visibility = View.GONE
        bind_status.visibility = View.GONE
    }

    /**
     * When an account is already bound, a failed reauthorization leaves the bound view and status
     * unchanged. Only an unbound screen changes to status 2.
     */
    private fun showBindFailedView() {
        if (wxBind){
            return
        }

        wxBindStatus = 2
        val builder = SpannableStringBuilder("微信授权失败，您需要授权唯享客获得您的微信用户信息授权成功，即可获得现金奖励")
        // Colors only the first six characters, from index 0 up to but not including 6.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#EC5042")), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        msg1.text = builder
        msg2.text =  "活动的现金奖励将发放到这个微信的钱包，请注意查收！"
        msg3.text = "请先重新领绑定微信账号"
        bind.text = "重新授权"

        unbind.visibility = View.GONE
        name.visibility = View.GONE
        unbind_icon.setImageResource(Drawables.icon_wx_auth_failed)
        unbind_icon.visibility = View.VISIBLE
        bind_icon.visibility = View.GONE
        bind_status.visibility = View.GONE
    }

    /**
     * The progress dialog is dismissed in the callback. If the info comes back null, the fields
     * stay unset and the name and avatar keep what the layout showed.
     */
    private fun loadWebChatInfo() {
        ProgressDialogHelper.showDialog(this)

        ShareBonusTaskMgr.getWechatInfo(ucode) { info, _ ->
            ProgressDialogHelper.dismissDialog()

            (info as WxkUserWechatInfo?)?.run {
                // Stored for later use by the reward history link and doUnBindWx.
                this@ShareBonusBindWxActivity.wxkUserWechatInfo = this
                FrescoHelper.urlRequest(this.wechatPicture).loadInto(bind_icon)
                this@ShareBonusBindWxActivity.name.text = this.wechatName
            }
        }
    }

    /**
     * Used for both first bind and rebind. The op type reads wxBind before it is set to true
     * below, so a screen that was already bound reports REBIND.
     */
    private fun onBindWxSuccess(result: WxkUserWechatInfo) {
        val intent = Intent()
        intent.putExtra(OP_TYPE, if (this@ShareBonusBindWxActivity.wxBind) OP_TYPE_REBIND else OP_TYPE_BIND)
        intent.putExtra(WX_USER_INFO, result)
        intentReturn = intent

        wxkUserWechatInfo = result
        wxBind = true
        wxBindStatus = 1
        wxIcon = result.wechatPicture ?: ""
        wxNickName = result.wechatName ?: ""

        showBindInitView()
        FrescoHelper.urlRequest(result.wechatPicture).loadInto(bind_icon)
        name.text = result.wechatName

        val logJson = JsonObject()
        logJson.addProperty("ucode", SessionUtils.getUcode())
        EventTracker.logActivityWithParam("active_weixiangke_bind_weixin_succeed", logJson.toString())
    }

    /**
     * Clears the cached nickname and icon and sets status 0. The result intent now carries
     * OP_TYPE_UNBIND, so the caller sees the unbind.
     */
    private fun onUnBindWxSuccess() {
        wxBind = false
        wxBindStatus = 0
        wxIcon = ""
        wxNickName = ""

        showUnbindView()

        val intent = Intent()
        intent.putExtra(OP_TYPE, OP_TYPE_UNBIND)
        intentReturn = intent
    }

    /**
     * The dialog text comes from the exception. Only the right button rebinds; the left and submit
     * handlers do nothing, so the screen keeps its previous view.
     */
    private fun onWxAlreadyBind(exception: CheckWechatBindExistException) {
        val dlg = GeneralCommonDialog(this, exception.message ?: "", "取消", "继续", object :GeneralCommonDialog.GeneralDialogListener{
            override fun onSubmitClick(view: View?) {
            }

            override fun onRightClick(v: View) {
                rebindWx(exception)
            }

            override fun onLeftClick(view: View?) {
            }

        })
        dlg.show()
    }

    /**
     * Builds the bind request from the profile the check step already put into the exception, plus
     * the exception's unbindMark. It calls bindWechat with true as the second argument.
     */
    private fun rebindWx(exception: CheckWechatBindExistException) {
        ProgressDialogHelper.showDialog(this)

        val checkWxBindParam = exception.checkWxBindParam
        val unbindMark = exception.unbindMark;
        TaskUtils.execCallable(object : Callable<Any> {
            override fun call(): Pair<*, *>? {
                val bindWechatParam = BindWechatParam()

                bindWechatParam.openid = checkWxBindParam.openid
                bindWechatParam.nickname = checkWxBindParam.nickname
                bindWechatParam.sex = checkWxBindParam.sex
                bindWechatParam.province = checkWxBindParam.province
                bindWechatParam.city = checkWxBindParam.city
                bindWechatParam.country = checkWxBindParam.country
                bindWechatParam.headimgurl = checkWxBindParam.headimgurl
                bindWechatParam.unionid = checkWxBindParam.unionid
                bindWechatParam.language = checkWxBindParam.language
                bindWechatParam.unbindMark = unbindMark

                return ShareBonusTaskMgr.bindWechat(bindWechatParam, true)
            }
        }, object :TaskUtils.SimpleTaskCallback(){
            override fun onSuccess(data: Any?) {
                if (data is Pair<*, *>){
                    // The first part of the Pair is expected to be a BaseResult whose data is the
                    // bound account's info. A result that is not a Pair is ignored and the view
                    // stays as it was.
                    onBindWxSuccess((data.first as BaseResult<*>).data as WxkUserWechatInfo)
                }
            }

            override fun onError(e: Throwable) {
                // Any bind failure goes to the failed view, which changes nothing if the screen is
                // already bound.
                showBindFailedView()
            }

            override fun onFinally() {
                ProgressDialogHelper.dismissDialog()
            }
        })
    }

    /**
     * The bound flag arrives as a parameter captured when the broadcast was handled. It is used as
     * the second argument to checkWechatBind.
     */
    private fun checkExitsBindWx(wxAuthResp: SendAuthRespWrapper, wxBind: Boolean) {
        if (isFinishing) {
            return
        }
        this.sendAuthResp = wxAuthResp

        ProgressDialogHelper.showDialog(this)
        TaskUtils.execCallable(object : Callable<Any> {
            override fun call(): Pair<*, *>? {
                var userInfo: WXGetUserInfoEntity? = null
                var token: WXGetTokenEntity? = null
                // If the token exchange throws, the error is only logged and call() returns null.
                // onSuccess then treats the non-Pair result as a failure and shows the failed
                // view.
                try {
                    // 登录并且获取用户信息
                    val pair = WxAuthManager.getInstance().loginAndFetchUserInfo(wxAuthResp.code)
                    userInfo = pair?.first as WXGetUserInfoEntity?
                    token = pair?.second as WXGetTokenEntity?
                } catch (e: Exception) {
                    Log.w(this@ShareBonusBindWxActivity.javaClass.simpleName, e)
                }

                // Continues only when both the user info and the token came back; otherwise call()
                // returns null.
                if (null != userInfo && null != token) {
                    //保存wx的token
                    saveWxToken(token)

                    //校验是否绑定微信
                    val checkWxBindParam = CheckWxBindParam()

                    checkWxBindParam.openid = userInfo.openid
                    checkWxBindParam.nickname = userInfo.nickname
                    checkWxBindParam.sex = userInfo.sex
                    checkWxBindParam.province = userInfo.province
                    checkWxBindParam.city = userInfo.city
                    checkWxBindParam.country = userInfo.country
                    checkWxBindParam.headimgurl = userInfo.headimgurl
                    checkWxBindParam.unionid = userInfo.unionid
                    // The language comes from the auth response, not from the fetched user info.
                    checkWxBindParam.language = sendAuthResp?.lang;

                    // Returns a Pair on success. If it throws CheckWechatBindExistException,
                    // onError turns that into the rebind dialog.
                    return ShareBonusTaskMgr.checkWechatBind(checkWxBindParam, wxBind)
                }

                return null;
            }
        }, object : TaskUtils.SimpleTaskCallback() {
            override fun onSuccess(data: Any?) {
                // A null result, from a failed token exchange or missing info, reaches here as a
                // non-Pair and shows the failed view.
                if (data is Pair<*, *>) {
                    onBindWxSuccess((data.first as BaseResult<*>).data as WxkUserWechatInfo)
                } else {
                    showBindFailedView()
                }
            }

            override fun onError(e: Throwable) {
                // An existing binding elsewhere is not treated as a failure; the user is asked
                // whether to continue.
                if (e is CheckWechatBindExistException) {
                    onWxAlreadyBind(e)
                }else{
                    showBindFailedView()
                }
            }

            override fun onFinally() {
                ProgressDialogHelper.dismissDialog()
            }
        })
    }

    /**
     * The unbind request does nothing if the activity is finishing or the WeChat app is missing. A
     * missing app shows the same toast as bind.
     */
    private fun doUnBindWx() {
        if (isFinishing) {
            return
        }

        if (!WXAuth.isWXAppInstalled(this)) {
            ToastUtils.showLongToast(getString(StringRes.wx_not_installed))
            return
        }

        // Null when getWechatInfo has not loaded, and it is passed on as null.
        val unionid = wxkUserWechatInfo?.unionid

        ShareBonusTaskMgr.unbindWechat(ucode, unionid) { result: UnbindWechatResult?, _ ->
            result?.run {
                // Success needs code 1, data true, and the activity still alive. Any other result,
                // including null, leaves the bound view as it is with no message.
                if (this.code == 1 && this.data && !isFinishing) {
                    onUnBindWxSuccess()
                }
            }
        }
    }

    /**
     * Runs on the activity's own local broadcasts of ACTION_AUTH_BY_WX. An intent without a
     * SendAuthRespWrapper under AUTH_RESP is ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            if (action == "ACTION_AUTH_BY_WX") {
                // 处理登录授权回调
                val authResp = intent?.getSerializableExtra("AUTH_RESP") as? SendAuthRespWrapper
                if (null == authResp) {
                    return
                }

                // Only errCode 0 goes on to the binding check. Every other code, listed or not,
                // shows the failed view.
                when (authResp.errCode) {
                    0 -> {
                        this@ShareBonusBindWxActivity.checkExitsBindWx(authResp, this@ShareBonusBindWxActivity.wxBind)
                    }
                    -4, -2 -> {
                        showBindFailedView()
                        return
                    }
                    else -> {
                        showBindFailedView()
                    }
                }
            }
        }
    }

    /**
     * Keeps the token from the auth exchange in wXGetTokenEntity. It is called from inside the
     * task's call().
     */
    private fun saveWxToken(token: WXGetTokenEntity) {
        synchronized(token) {
            //保存wx的token
            wXGetTokenEntity = token
        }
    }
}
