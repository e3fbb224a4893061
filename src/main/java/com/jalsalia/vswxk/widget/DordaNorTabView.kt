/*
 * A tab item that shows either a text label or a remote background image, switching to the image
 * only after it loads and falling back to the label on failure. Selection changes the label's size
 * and fake-bold, the underline's visibility and the image's aspect ratio. Clicks are forwarded to
 * the nearest LinearLayout ancestor rather than handled here.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import app.image.ImageSuccessListener
import imageloader.ImageLoader
import app.image.ImageLoadListener

class DordaNorTabView : ConstraintLayout, View.OnClickListener {
    private lateinit var bLine: View

    private var bgImg: VipImageView? = null;
    var bgUrl: CharSequence? = null
        set(value) {
            // A null or empty URL hides the image and shows the label without starting a load.
            if (value.isNullOrEmpty()) {
                bgImg?.visibility = View.GONE;
                textView.visibility = View.VISIBLE;
            } else {
                ImageLoader.load(value.toString()).options()
                    .setListener(
                        object : ImageSuccessListener() {
                            override fun onFailure() {
                                bgImg?.visibility = View.GONE;
                                textView.visibility = View.VISIBLE;
                            }

                            override fun onSuccess(resource: ImageLoadListener.ImageResult?) {
                                if (resource != null) {
                                    // Ratio is width over height; for example, a 200x50 image
                                    // gives normalRatio 4.0 and selectedRatio 4.4.
                                    normalRatio = resource.width.toFloat() / resource.height;
                                    selectedRatio = normalRatio * 1.10f;
                                    bgImg?.let { setMyAspectRatio(it) }
                                    bgImg?.visibility = View.VISIBLE;
                                    // INVISIBLE rather than GONE keeps the label's space in the
                                    // layout while the image covers it.
                                    textView.visibility = View.INVISIBLE;
                                }
                            }
                        }
                    )
                    .build()
                    .into(bgImg)
            }
            // setMyAspectRatio checks this stored value, so ratios are applied only while a
            // non-empty URL is set.
            field = value;
        }
    /**
     * Both ratios stay 0 until an image load succeeds.
     */
    var normalRatio: Float = 0f;
    var selectedRatio: Float = 0f;

    private lateinit var textView: TextView;

    /**
     * Both sizes are applied as dp; a change after inflation shows on the next setSelected call.
     */
    var normalTextSize = 16f
    var selectedTextSize = 18f
    var selectedBold = true;

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context!!,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Picks the ratio from the image view's own isSelected state.
     */
    private fun setMyAspectRatio(bgImg: VipImageView) {
        if (!bgUrl.isNullOrEmpty()) {
            bgImg.setAspectRatio(if (bgImg.isSelected) selectedRatio else normalRatio)
        }
    }

    private fun getTabView(): View {
        // walk up the parents until a LinearLayout is found
        var tempView = (parent as View);
        while (tempView !is LinearLayout) {
            tempView = tempView.parent as View;
        }
        return tempView;
    }

    /**
     * Passes the click to the LinearLayout ancestor so that ancestor's click handling runs.
     */
    override fun onClick(v: View?) {
        getTabView().performClick();
    }

    /**
     * The child views exist only from here on; the lateinit fields throw if setSelected or text is
     * used before inflation finishes.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        textView = findViewById(R.id.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize)
        bLine = findViewById(R.id.line)
        bgImg = findViewById(R.id.title_bg)
        this.setOnClickListener(this)
    }



    override fun setSelected(selected: Boolean) {
        val paint = textView.paint
        if (paint != null) {
            // Fake bold applies only when selectedBold is true and the tab is selected.
            paint.isFakeBoldText = selectedBold && selected
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (selected) selectedTextSize else normalTextSize)
        textView.isSelected = selected;
        bgImg?.let {
            setMyAspectRatio(it);
        };
        bLine.visibility = if (selected) View.VISIBLE else View.GONE
        super.setSelected(selected)
    }

    /**
     * Reads and writes the inner label, so it depends on inflation having finished.
     */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.setText(value);
        }
}
