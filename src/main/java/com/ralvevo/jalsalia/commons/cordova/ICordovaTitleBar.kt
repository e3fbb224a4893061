/*
 * Defines the title bar for a web page. The back, close, share, rules and right text view each
 * have a show toggle and a setter for a nullable click listener. The rules button and the text
 * view also take text, and the bar exposes its title, shadow and right-side panel container.
 */
package com.ralvevo.jalsalia.commons.cordova

import android.view.View
import android.view.ViewGroup

interface ICordovaTitleBar {
    fun showLeftBackBtn(show: Boolean)
    fun setLeftBackBtnListener(listener: View.OnClickListener?)
    fun showLeftCloseBtn(show: Boolean)
    fun setLeftCloseBtnListener(listener: View.OnClickListener?)
    fun showRightShareBtn(show: Boolean)
    fun setRightShareBtnListener(listener: View.OnClickListener?)
    fun showRightRulesBtn(show: Boolean)
    fun setRightRulesBtnText(str: CharSequence?)
    fun setRightRulesBtnListener(listener: View.OnClickListener?)
    fun showRightTextView(show: Boolean)
    fun setRightTextViewText(str: CharSequence?)
    fun getRightPanel(): ViewGroup
    fun setRightTextViewListener(listener: View.OnClickListener?)
    fun setTitle(text: String?)
    fun showShadow(show: Boolean)
}
