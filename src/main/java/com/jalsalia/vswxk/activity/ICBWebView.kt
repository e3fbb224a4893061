/*
 * An abstract delegate for a web-view screen: subclasses supply view setup, intent handling, key
 * handling, the start URL and the title, while every lifecycle, broadcast, cookie and refresh hook
 * defaults to doing nothing. The class keeps an optional CbViewActivity reference set through
 * setActivity. Its protected helpers forward finish, view lookup, resources, the fragment manager
 * and the finishing state to that activity. Until a non-null activity is attached, the helpers
 * return null, false or do nothing, so they give useful results only after setActivity.
 */
package com.jalsalia.vswxk.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.ad.AdInfo
import com.jalsalia.vswxk.base.ui.widget.CordovaTitleBarView
import com.jalsalia.vswxk.base.ui.widget.LoadFailView
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView
import java.io.Serializable

abstract class ICBWebView : AdInfo, Serializable{

    /**
     * Null until setActivity runs and set back to null if null is passed, which is why every
     * forwarding helper uses safe calls.
     */
    private var activity:CbViewActivity? = null

    abstract fun initView(titleBar: CordovaTitleBarView, webView: TencentPullRefreshForCordovaWebView, loadFaiView: LoadFailView)

    abstract fun initData(intent: Intent?)

    protected fun<T: View?> findViewById(@IdRes id: Int): T? = activity?.findViewById(id)

    protected fun finish() {
        activity?.finish()
    }

    protected fun getResources():Resources? = activity?.resources

    protected fun getSupportFragmentManager():FragmentManager? = activity?.supportFragmentManager

    /**
     * Reports false when no activity is attached, so a detached delegate never looks finished.
     */
    protected fun isFinishing(): Boolean = activity?.isFinishing?:false

    open fun onRestoreInstanceState(savedInstanceState: Bundle){

    }

    open fun onPause(){

    }

    open fun onResume(){

    }

    open fun onCreate(savedInstanceState: Bundle?){

    }

    open fun onDestroy(){

    }

    abstract fun onKeyDown(keyCode: Int, event: KeyEvent):Boolean

    open fun onStart(){

    }

    open fun onSaveInstanceState(outState: Bundle){

    }

    open fun onWindowFocusChanged(hasFocus: Boolean){}

    open fun onNewIntent(intent: Intent?){

    }

    /**
     * Defaults to null, so a subclass that does not override this provides no broadcast actions.
     */
    open fun provideBroadcastActions():Array<String>?{
        return null
    }

    open fun onReceiveBroadcast(action: String?, intent: Intent?){

    }

    open fun beforeSetCookie(cookies: Map<String,String>){

    }

    abstract fun getInitWebViewUrl():String

    open fun doRefresh(){

    }

    /**
     * Pull-to-refresh is enabled unless a subclass overrides this.
     */
    open fun pullRefreshEnable():Boolean = true

    override fun getAdCode():String = ""

    override fun getSchemeCode():String = ""

    override fun getOriginid():String = ""

    abstract fun getTitle():String?

    fun setActivity(activity: CbViewActivity?){
        this.activity = activity
    }

    fun getActivity():CbViewActivity? = this.activity
}
