/*
 * Cycles the view's text through a list with a vertical slide: the current text moves up out of
 * view, the next one is set, and that text slides in from below. After a pause, the cycle repeats.
 * startAnimation shows the first text and, after switchTime, builds two TranslateAnimations from
 * the view's height. The end listener of each animation starts the other, so the pair chains until
 * isStop is set. setTextList must be called before startAnimation, because textList is lateinit.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatTextView

class AutoSwitchTextView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatTextView(context!!, attrs, defStyleAttr) {

    constructor(context: Context?) : this(context!!, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context!!, attrs, 0)

    /**
     * Height read in initAnimation, used as the slide distance for both animations.
     */
    private var tvHeight: Float? = null
    private var switchTime = 1000L
    /**
     * Set when a non-looping index passes the list end or an empty text appears; only animation2's
     * end listener checks it, so a slide already running still finishes.
     */
    private var isStop = false
    private lateinit var animation1: Animation
    private lateinit var animation2: Animation

    private lateinit var textList: List<CharSequence>
    private var currentTextIndex = 0
    private var isLoop = false

    /**
     * Returns the item at the index and advances it; example with 3 items and no loop: calls
     * return items 0, 1, 2, the third call moves the index to 3 and sets isStop, and a fourth
     * returns null. With looping the index wraps 2 to 0 and isStop is not set here. An empty list
     * returns null at once.
     */
    private fun getNextText(): CharSequence? {
        if (currentTextIndex < textList.size) {
            val result = textList[currentTextIndex]
            currentTextIndex = if (isLoop) {
                (currentTextIndex + 1) % textList.size
            } else {
                currentTextIndex + 1
            }
            if (currentTextIndex >= textList.size) {
                isStop = true
            }
            return result
        }
        return null
    }

    fun isLoop(isLoop: Boolean) {
        this.isLoop = isLoop
    }

    fun setSwitchTime(time: Long) { this.switchTime = time }

    private fun initAnimation() {
        // Height is taken at call time; if it is 0 both slides move nothing.
        tvHeight = height.toFloat()
        // animation2 brings the new text up from one height below; when it ends and isStop is
        // false, it waits switchTime and slides the text out again.
        animation2 = TranslateAnimation(0f, 0f, tvHeight!!, 0f).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (!isStop) {
                        postDelayed({
                            startAnimation(animation1)
                        }, switchTime)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }
        // animation1 moves the text up by one height; fillAfter keeps it out of view while the
        // text is swapped in its end listener.
        animation1 = TranslateAnimation(0f, 0f, 0f, -tvHeight!!).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    text = getNextText()
                    // A null or empty next text ends the cycle with the view still moved out; the
                    // last item of a non-looping list stays visible because isStop is checked
                    // after its slide in.
                    if (text?.isEmpty() != false) {
                        isStop = true
                    } else {
                        startAnimation(animation2)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
        }
    }

    fun setTextList(textList: List<CharSequence>) {
        // Resets the index and isStop so the new list starts at its first item; animations already
        // running are not cancelled.
        this.textList = textList
        currentTextIndex = 0
        isStop = false
    }

    companion object {
        const val DURATION = 300L
    }

    fun startAnimation() {
        // The first text is shown at once; only lists with more than one item animate, the first
        // slide coming after switchTime.
        text = getNextText()
        if (textList.size > 1) {
            postDelayed({
                initAnimation()
                startAnimation(animation1)
            }, switchTime)
        }
    }

}
