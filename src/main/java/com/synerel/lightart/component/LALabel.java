/*
 * Renders a protocol-described label as an Android TextView that Yoga measures. bindProtocol
 * applies the text first: either styled rich-text runs, or plain text with its color, size and
 * typeface, plus the max width in both cases. It then applies the line limit, ellipsizing, gravity
 * and line spacing. onParentBoundsChanged and refreshStyle reapply only the text, while
 * measureIntrinsicBounds and measureWrapContent write the measured width and height back into the
 * protocol's bounds. Every apply method casts the view field to TextView, so createView must have
 * run before any of them.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.yoga.android.YogaLayout;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAFont;
import com.synerel.lightart.protocol.LALabelProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.utils.TypefaceSpanCompat;

import java.util.HashMap;
import java.util.List;

import utils.ColorUtils;
import utils.DimenUtils;
import utils.FontHelper;

/*
 * Label 控件
 */
class LALabel extends LAComponent {
    /**
     * Yoga calls the view's own measure through this function, so wrapped text decides the node's
     * size; without a yoga node nothing is registered.
     */
    public LALabel(LAView LAView, LAProtocol protocol) {
        super(LAView, protocol);
        if (yogaNode != null) {
            yogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
        }
    }

    /**
     * 深色模式下，检查darkColor.
     */
    private String pickTextColor(LAFont font) {
        String textColor = font.textColor;
        String textDarkColor = font.textDarkColor;
        // hasDarkColor is checked with the component's protocol field, not the font passed in;
        // either returned value may be null or empty, and callers turn that into black.
        if (hasDarkColor(textDarkColor, protocol)) {
            return textDarkColor;
        } else {
            return textColor;
        }
    }

    /**
     * An UNSPECIFIED spec of size 0 puts no limit on the view, so the result is the text's natural
     * height including its current padding.
     */
    private static int measureHeight(View view) {
        int viewSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(viewSpec, viewSpec);
        return view.getMeasuredHeight();
    }

    private void applyText(LALabelProtocol protocol) {
        // Rich text takes priority, and its spans carry their own size, color and typeface, so the
        // plain-text color, size and typeface steps run only in the else branch.
        if (protocol.getRichText() != null) {
            applyRichText(protocol);
        } else {
            String text = protocol.getTextValue();
            if (!TextUtils.isEmpty(text)) {
                // Text containing "$countdown" is not shown here: it is stored as the view tag
                // with spaces removed (e.g. "$countdown mm:ss" becomes "$countdownmm:ss"), and the
                // TextView keeps whatever text it already had.
                if (!text.contains("$countdown")) {
                    if (protocol.isStrikeThrough()) {
                        ((TextView) view).setText(DimenUtils.strikeThrough(text));
                    } else {
                        ((TextView) view).setText(text);
                    }
                } else {
                    view.setTag(text.replace(" ", ""));
                }
            } else {
                ((TextView) view).setText("");
            }

            // A missing color resets to black instead of keeping the previous color, so rebinding
            // never leaves a stale color.
            final String color = pickTextColor(protocol.getFont());
            if (!TextUtils.isEmpty(color)) {
                ((TextView) view).setTextColor(ColorUtils.parseColor(color));
            } else {
                ((TextView) view).setTextColor(Color.BLACK);
            }

            applyTextSize(protocol);

            applyTypeface(protocol);
        }

        // A max width of zero or less leaves any max width set earlier in place.
        int maxWidth = protocol.getBounds().mMaxWidth;
        if (maxWidth > 0) {
            ((TextView) view).setMaxWidth(protocol.getBounds().mMaxWidth);
        }
    }

    private void applyEllipsize(LAProtocol protocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) protocol;
        String ellipsize = labelProtocol.getEllipsize();
        // "charCutOff" sets no truncation, so lines are cut at the character with no ellipsis; any
        // other value, including "end", and an empty value both give END.
        if (!TextUtils.isEmpty(ellipsize)) {
            if ("start".equals(ellipsize)) {
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
            } else if ("center".equals(ellipsize)) {
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else if ("charCutOff".equals(ellipsize)) {
                // 按字符裁剪，不显示省略号
            } else {
                // 默认end
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            // 默认end
            ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
        }
        if (FontHelper.shouldSkipFontPadding()) {
            ((TextView) view).setIncludeFontPadding(false);
        }
    }

    private void applyTextSize(LAProtocol protocol) {
        if (protocol instanceof LALabelProtocol) {
            LAFont font = ((LALabelProtocol) protocol).getFont();
            // An empty size leaves the TextView's current text size untouched.
            if (!TextUtils.isEmpty(font.size)){
                try {
                    // 设置了nfFontSize时直接设置字号并去除字体内边距
                    if(laView!=null && laView.getNfFontSize() > 0){
                        int textSize = DimenUtils.parseSize(laView, font.size);
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        // 文字居中
                        centerTextVertically((TextView) view);
                        return;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                int textSize = DimenUtils.parseSize(laView, font.size);
                // 文字视图居中代码
                if(textSize > 2 && textSize == protocol.getBounds().mHeight){
                    textSize = textSize - DimenUtils.parseSize(laView, "2");
                    ((TextView) view).setIncludeFontPadding(false);
                }
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    private void applyGravity(LAProtocol protocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) protocol;
        String horizontalGravity = labelProtocol.getGravity().horizontalGravity;
        String verticalGravity = labelProtocol.getGravity().verticalGravity;

        // Unknown or missing values keep the defaults of left and vertically centred; LEFT and
        // RIGHT are absolute, so they do not mirror in right-to-left layouts.
        int hGraity = Gravity.LEFT;
        if ("start".equals(horizontalGravity)) {
            hGraity = Gravity.LEFT;
        } else if ("center".equals(horizontalGravity)) {
            hGraity = Gravity.CENTER_HORIZONTAL;
        } else if ("end".equals(horizontalGravity)) {
            hGraity = Gravity.RIGHT;
        }

        int vGravity = Gravity.CENTER_VERTICAL;
        if ("start".equals(verticalGravity)) {
            vGravity = Gravity.TOP;
        } else if ("center".equals(verticalGravity)) {
            vGravity = Gravity.CENTER_VERTICAL;
        } else if ("end".equals(verticalGravity)) {
            vGravity = Gravity.BOTTOM;
        }

        ((TextView) view).setGravity(hGraity | vGravity);
    }

    private void applyLineSpacing(LAProtocol protocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) protocol;
        int lineSpacex = labelProtocol.getFont().lineHeight;
        // The natural line height comes from a fresh Paint at the font size with the default
        // typeface, and the difference becomes extra spacing; for lineHeight 40 with ascent -28
        // and descent 7, ceil(35) = 35, so 5 px are added. A smaller lineHeight gives a negative
        // value and tighter lines, and zero or less leaves spacing unchanged.
        if (lineSpacex > 0) {
            Paint p = new Paint();
            p.setTextSize(DimenUtils.parseSize(laView, labelProtocol.getFont().size));
            Paint.FontMetrics fm = p.getFontMetrics();
            int originlineHeight = (int) Math.ceil(fm.descent - fm.ascent);
            float add = (float) (lineSpacex - originlineHeight);
            ((TextView) view).setLineSpacing(add, 1.0f);
        }
    }

    private void applyRichText(LALabelProtocol protocol) {
        List<LALabelProtocol.RichText> richText = protocol.getRichText();
        if (richText == null) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int totalTextLength = 0, preTextLength = 0;

        // 处理富文本样式
        int maxTextSize = 0;
        // The first pass finds the largest pixel size across all runs; if parsing throws, the loop
        // stops and keeps the maximum found so far.
        try {
            for (int i = 0; i < richText.size(); i++) {
                LALabelProtocol.RichText text = richText.get(i);
                final int textSizeTemp = DimenUtils.parseSize(laView, text.font.size);
                maxTextSize = Math.max(textSizeTemp, maxTextSize);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // preTextLength and totalTextLength bracket the current run in the builder, e.g. runs "ab"
        // and "cde" get spans [0,2) and [2,5).
        for (int i = 0; i < richText.size(); i++) {
            LALabelProtocol.RichText text = richText.get(i);
            builder.append(text.text);
            totalTextLength += text.text.length();

            final int textSize = DimenUtils.parseSize(laView, text.font.size);
            int richTextTofix = textSize;
            // Runs aligned "center" or "start" are sized at the largest run's size, so the line
            // height follows that run; VerticalAlignTextSpan then scales them back down. For sizes
            // 20 and 40, a centred 20-px run gets AbsoluteSizeSpan(40) and a 0.5 shift, so it is
            // drawn at 20.
            if (TextUtils.equals(text.vAlign, "center") ||
                TextUtils.equals(text.vAlign, "start")){
                richTextTofix = maxTextSize;
            }
            builder.setSpan(new AbsoluteSizeSpan(richTextTofix), preTextLength,
                totalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String color = pickTextColor(text.font);

            if (TextUtils.isEmpty(color)) {
                color = "#000000";
            }
            builder.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(color)), preTextLength, totalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Load Typeface
            Typeface typeface = null;
            // The lookup order matches applyTypeface: the font's name first, then, only if
            // fallback is enabled, "BOLD" for bold fonts or else "DEFAULT".
            HashMap<String, Typeface> typefaceMap =  LightArtManager.getInstance().getTypefaceMap();
            if (typefaceMap != null){
                if (typefaceMap.get(text.font.name) != null){
                    typeface = typefaceMap.get(text.font.name);
                } else if (LightArtManager.getInstance().useFallbackTypeface()) {
                    if (text.font.bold && typefaceMap.get("BOLD") != null){
                        typeface = typefaceMap.get("BOLD");
                    } else if(typefaceMap.get("DEFAULT") != null){
                        typeface = typefaceMap.get("DEFAULT");
                    }
                }
            }

            if (typeface!= null){
                builder.setSpan(new TypefaceSpanCompat(typeface), preTextLength, totalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                StyleSpan styleSpan = null;
                // Bold takes precedence over italic, so a run marked both is only bolded.
                if (text.font.bold) {
                    styleSpan = new StyleSpan(Typeface.BOLD);
                } else if (text.font.italic) {
                    styleSpan = new StyleSpan(Typeface.ITALIC);
                }

                if (styleSpan != null) {
                    builder.setSpan(styleSpan, preTextLength, totalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // Only runs smaller than the largest are shifted; any other vAlign keeps the run at
            // its own size on the shared baseline.
            if (textSize < maxTextSize) {
                if (TextUtils.equals(text.vAlign, "center")) {
                    builder.setSpan(new VerticalAlignTextSpan(textSize / (maxTextSize * 1.0f), true), preTextLength, totalTextLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (TextUtils.equals(text.vAlign, "start")) {
                    // 垂直顶部对齐
                    builder.setSpan(new VerticalAlignTextSpan(textSize / (maxTextSize * 1.0f), false), preTextLength, totalTextLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            preTextLength += text.text.length();
        }

        // The strike spans the whole text, not individual runs.
        if (protocol.isStrikeThrough()) {
            builder.setSpan(new StrikethroughSpan(), 0, totalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ((TextView) view).setText(builder);
    }

    private void applyTypeface(LAProtocol protocol) {
        Typeface typeface = null;
        HashMap<String, Typeface> typefaceMap =  LightArtManager.getInstance().getTypefaceMap();
        if (typefaceMap != null){
            if (typefaceMap.get(((LALabelProtocol) protocol).getFont().name) != null){
                typeface = typefaceMap.get(((LALabelProtocol) protocol).getFont().name);
            } else if (LightArtManager.getInstance().useFallbackTypeface()){
                if(((LALabelProtocol) protocol).getFont().bold && typefaceMap.get("BOLD") != null){
                    typeface = typefaceMap.get("BOLD");
                } else if(typefaceMap.get("DEFAULT") != null){
                    typeface = typefaceMap.get("DEFAULT");
                }
            }
        }

        // Without a mapped typeface, the default family is used with bold first, then italic, then
        // normal style, so an earlier typeface is always replaced.
        if (typeface != null){
            ((TextView) view).setTypeface(typeface);
        } else {
            if (((LALabelProtocol) protocol).getFont().bold) {
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (((LALabelProtocol) protocol).getFont().italic) {
                // 斜体
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            } else {
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        // The superclass binds first; then the text is applied before the line limit, ellipsize,
        // gravity and spacing, which read the font and size it sets.
        super.bindProtocol(protocol);
        if (protocol instanceof LALabelProtocol) {
            final LALabelProtocol labelProtocol = (LALabelProtocol) protocol;
            applyText(labelProtocol);

            if (labelProtocol.getMaxLines() > 0) {
                // setSingleLine keeps the text on one unwrapped line; for "charCutOff",
                // setMaxLines(1) lets it wrap and shows only the first line without an ellipsis. A
                // limit of zero or less leaves the line limit unchanged.
                if (labelProtocol.getMaxLines() == 1) {
                    if (!TextUtils.equals(labelProtocol.getEllipsize(), "charCutOff")) {
                        ((TextView) view).setSingleLine();
                    } else {
                        ((TextView) view).setMaxLines(1);
                    }
                } else {
                    ((TextView) view).setMaxLines(labelProtocol.getMaxLines());
                }
            }

            applyEllipsize(protocol);

            applyGravity(protocol);

            applyLineSpacing(protocol);
        }
    }

    @Override
    public void measureIntrinsicBounds(LAProtocol protocol) {
        // A negative width or height means unset; an unconstrained measure fills each unset value
        // only when the measured result is positive.
        if (protocol.getBounds().mWidth < 0) {
            view.measure(0, 0);
            if (view.getMeasuredWidth() > 0) {
                protocol.getBounds().mWidth = view.getMeasuredWidth();
            }
            if (protocol.getBounds().mHeight < 0) {
                if (view.getMeasuredHeight() > 0) {
                    protocol.getBounds().mHeight = view.getMeasuredHeight();
                }
            }
        } else if (protocol.getBounds().mHeight < 0) {
            // With a fixed width, the height comes from the existing layout, which is null until
            // the view has been laid out, so nothing is set before then.
            Layout staticLayout = ((TextView) view).getLayout();
            if (staticLayout != null) {
                // getLineTop(lineCount) is the bottom of the last line; 3 lines of 20 px with 4 px
                // padding above and below give 60 + 8 = 68.
                final int tempH = staticLayout.getLineTop(((TextView) view).getLineCount()) + ((TextView) view).getCompoundPaddingTop() + ((TextView) view).getCompoundPaddingBottom();
                if (tempH > 0) {
                    protocol.getBounds().mHeight = tempH;
                }
            }
        }
    }

    @Override
    public void onParentBoundsChanged(LABounds bounds) {
        super.onParentBoundsChanged(bounds);

        // Text is re-applied after the new bounds because text size and max width read from the
        // bounds. measureWrapContent then needs the new line count.
        applyGravity(protocol);

        applyText((LALabelProtocol) protocol);

        measureWrapContent();
    }

    @Override
    protected void measureWrapContent() {
        // Only multi-line text is resized here; single-line labels keep their layout params.
        if (((TextView) view).getLineCount() > 1) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // Without layout params, the view is not yet in a parent, so nothing can be sized.
                return;
            }
            // A percentage height is owned by the parent layout and is not overwritten; otherwise
            // the height becomes the laid-out text height plus padding.
            if (((TextView) view).getLayout() != null && TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {
                lp.height = ((TextView) view).getLayout().getLineTop(((TextView) view).getLineCount()) + ((TextView) view).getCompoundPaddingTop() + ((TextView) view).getCompoundPaddingBottom();
                protocol.getBounds().mHeight = lp.height;
            }

            // An unconstrained measure gives the text's natural width, capped by any max width,
            // and it is skipped for percentage widths.
            view.measure(0, 0);
            if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {
                lp.width = view.getMeasuredWidth();
                protocol.getBounds().mWidth = lp.width;
            }
            view.setLayoutParams(lp);
        }
    }


    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);
        // Only the text, color, size, typeface and max width are reapplied; line limits,
        // ellipsize, gravity and spacing keep their values from bindProtocol.
        applyText((LALabelProtocol) protocol);
    }

    @Override
    protected void createView(Context context) {
        // Every apply and measure method casts view to TextView, so this must stay a TextView or a
        // subclass.
        view = new TextView(context);
    }

    /**
     * 使文字垂直居中
     */
    public void centerTextVertically(TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setIncludeFontPadding(false);

        // The extra height above the text size, minus 1, becomes negative padding on top and
        // bottom; a measured height of 40 with text size 32 gives a diff of 7 and padding of -7,
        // cropping the font's spare space.
        int textHeight = measureHeight(textView);
        if (textHeight > 0) {
            int diff = (int) (textHeight - textView.getTextSize()) - 1;
            int cropBase = -diff;
            textView.setPadding(0, cropBase, 0, cropBase);
        }
    }

    /**
     * {@link SuperscriptSpan}拓展，用于富文本垂直对齐
     */
    public static class VerticalAlignTextSpan extends SuperscriptSpan {
        /**
         * Only ratios strictly between 0 and 1 are kept; any other value leaves this at 0.
         */
        protected float shiftPercentage = 0F; //提升/降低的百分比
        private boolean centerAlign;

        VerticalAlignTextSpan(float shiftPercentageIn,boolean centerAlign) {
            if (shiftPercentageIn > 0 && shiftPercentageIn < 1) {
                shiftPercentage = shiftPercentageIn;
            }
            this.centerAlign = centerAlign;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // originaltxtSize holds the negative ascent at the enlarged size, and shriftTxtSize
            // holds it after scaling; a negative baselineShift raises the text. At p = 0.5 with
            // ascents -40 and -20, (-40+20)-(-20+10) = -10, so a top-aligned run rises 10 px and a
            // centred run rises 5 px.
            float originaltxtSize = tp.ascent();
            tp.setTextSize(tp.getTextSize() * shiftPercentage);
            float shriftTxtSize = tp.getFontMetrics().ascent;
            if(centerAlign){ // 垂直居中对齐
                tp.baselineShift += (int) (((originaltxtSize - originaltxtSize * shiftPercentage)-(shriftTxtSize-shriftTxtSize*shiftPercentage))/2);
            }else{ // 垂直顶部对齐
                tp.baselineShift += (int) ((originaltxtSize - originaltxtSize * shiftPercentage)-(shriftTxtSize-shriftTxtSize*shiftPercentage));
            }
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Measuring with the same scaled size and shift keeps the measured widths in step with
            // what is drawn.
            updateDrawState(tp);
        }
    }
}
