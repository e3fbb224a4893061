/*
 * Renders a text element from an LALabelProtocol into a TextView and measures it for a Yoga layout
 * node. bindProtocol applies text, line limit, ellipsis, gravity and line spacing; refreshStyle
 * and onParentBoundsChanged apply the text again. applyText either builds spans from rich text or
 * sets plain text with color, size and typeface. The measuring methods write sizes back into the
 * shared protocol bounds, so later layout uses what the TextView produced. A text containing
 * "$countdown" is not displayed; it is stored as the view tag with spaces removed.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.yoga.android.YogaLayout;
import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAFont;
import com.synerel.lightart.protocol.LALabelProtocol;
import com.synerel.lightart.protocol.LAProtocol;

import java.util.List;

import util.BoundsHelper;
import util.ColorParser;
import utils.FontHelper;

class TextComponent extends LAComponent {

    public TextComponent(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
        // 用于TEXT VIEW的测量
        if (yogaNode != null) {
            // Set only when the base class created a node.
            yogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
        }
    }

    /**
     * Returns the dark color when hasDarkColor accepts it, otherwise the normal one. The result
     * may be empty, and callers then fall back to black.
     */
    private String resolveTextColor(LAFont font) {
        String normalColor = font.textColor;
        String darkColor = font.textDarkColor;
        return hasDarkColor(darkColor, protocol) ? darkColor : normalColor;
    }

    /**
     * The rich-text path skips the plain color, size and typeface steps because its spans carry
     * them. The max width applies to both paths.
     */
    private void applyText(LALabelProtocol textProtocol) {
        if (textProtocol.getRichText() != null) {
            applyRichText(textProtocol);
        } else {
            String text = textProtocol.getTextValue();
            if (!TextUtils.isEmpty(text)) {
                if (!text.contains("$countdown")) {
                    if (textProtocol.isStrikeThrough()) {
                        ((TextView) view).setText(BoundsHelper.toStrikeThrough(text));
                    } else {
                        ((TextView) view).setText(text);
                    }
                } else {
                    // Countdown text leaves the current text unchanged and keeps only this tag.
                    view.setTag(text.replace(" ", ""));
                }
            } else {
                ((TextView) view).setText("");
            }
            String textColor = resolveTextColor(textProtocol.getFont());
            if (!TextUtils.isEmpty(textColor)) {
                ((TextView) view).setTextColor(ColorParser.parseColor(textColor));
            } else {
                ((TextView) view).setTextColor(Color.BLACK);
            }

            applyTextSize(textProtocol);
            applyTypeface(textProtocol);
        }

        // Only a positive max width is applied.
        if (textProtocol.getBounds().mMaxWidth > 0) {
            ((TextView) view).setMaxWidth(textProtocol.getBounds().mMaxWidth);
        }
    }

    /**
     * "start" truncates at the start and "center" in the middle; any other value, or none,
     * truncates at the end.
     */
    private void applyEllipsize(LAProtocol protocol) {
        String ellipsize = ((LALabelProtocol) protocol).getEllipsize();
        if (!TextUtils.isEmpty(ellipsize)) {
            if ("start".equals(ellipsize)) {
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
            } else {
                if ("center".equals(ellipsize)) {
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else {
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        } else {
            ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (FontHelper.shouldSkipFontPadding()) {
            ((TextView) view).setIncludeFontPadding(false);
        }
    }

    /**
     * Uses the host's positive font scale when one is available. Otherwise, or when parsing
     * throws, it falls back to BoundsHelper pixel sizing.
     */
    private void applyTextSize(LAProtocol protocol) {
        if (protocol instanceof LALabelProtocol) {
            String fontSize = ((LALabelProtocol) protocol).getFont().size;
            if (!TextUtils.isEmpty(fontSize)) {
                try {
                    float scale = laView != null ? laView.getNfFontSize() : 0.0f;
                    if (scale > 0.0f) {
                        float textSize = Float.parseFloat(fontSize);
                        float maxFontSize = BoundsHelper.convertHeight(protocol.getBounds().mHeight);
                        // Caps the size at the bounds height after BoundsHelper converts it.
                        textSize = textSize > maxFontSize ? maxFontSize : textSize;
                        // This reduces to textSize * 37.5 / 75, so the scale cancels out: font
                        // "24" gives 12 dip whatever the scale is.
                        float scaledSize = scale * (textSize / (scale / 37.5f * 75.0f));
                        // Font padding is dropped when the text is at least as tall as the raw
                        // bounds height, so the glyphs are not clipped.
                        if (scaledSize > 2.0f && textSize >= protocol.getBounds().mHeight) {
                            ((TextView) view).setIncludeFontPadding(false);
                        }
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaledSize);
                        // Returns here to skip the pixel fallback below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int size = BoundsHelper.parseFontSize(laView, fontSize);
                // When the size exactly equals the bounds height, it is shrunk by the parsed size
                // of "2" and font padding is removed, so the text fits the box.
                if (size > 2 && size == protocol.getBounds().mHeight) {
                    size -= BoundsHelper.parseFontSize(laView, "2");
                    ((TextView) view).setIncludeFontPadding(false);
                }
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /**
     * Maps names to Android Gravity values: 3 left, 1 horizontal center, 5 right, 48 top, 16
     * vertical center, 80 bottom. Unknown values default to left and vertically centered. "end"
     * with "start" gives 5|48, right and top.
     */
    private void applyGravity(LAProtocol textProtocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) textProtocol;

        String horizontalGravity = labelProtocol.getGravity().horizontalGravity;
        String verticalGravity = labelProtocol.getGravity().verticalGravity;
        if ("start".equals(horizontalGravity)) {
            horizontalGravity = "3";
        } else if (("center").equals(horizontalGravity)) {
            horizontalGravity = "1";
        } else if ("end".equals(horizontalGravity)) {
            horizontalGravity = "5";
        } else {
            horizontalGravity = "3";
        }

        if ("start".equals(verticalGravity)) {
            verticalGravity = "48";
        } else if ("center".equals(verticalGravity)) {
            verticalGravity = "16";
        } else if ("end".equals(verticalGravity)) {
            verticalGravity = "80";
        } else {
            verticalGravity = "16";
        }
        ((TextView) view).setGravity(Integer.parseInt(horizontalGravity) | Integer.parseInt(verticalGravity));
    }

    /**
     * Extra spacing is the target line height minus the font height (descent minus the negative
     * ascent, rounded up) at the parsed size. It can be negative and tighten lines. A line height
     * of zero or less leaves spacing unchanged.
     */
    private void applyLineSpacing(LAProtocol protocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) protocol;
        int lineHeight = labelProtocol.getFont().lineHeight;
        if (lineHeight > 0) {
            Paint p = new Paint();
            p.setTextSize(BoundsHelper.parseFontSize(laView, labelProtocol.getFont().size));
            Paint.FontMetrics fm = p.getFontMetrics();
            int fontSize = (int) Math.ceil(fm.descent - fm.ascent);
            float extra = lineHeight - fontSize;
            ((TextView) view).setLineSpacing(extra, 1.0f);
        }
    }

    /**
     * Appends each segment and spans its own [start, end) range: "ab" then "cde" gives 0–2 and
     * 2–5. Each range gets a size in pixels and a color, defaulting to black; bold wins over
     * italic. Strikethrough covers the whole text.
     */
    private void applyRichText(LALabelProtocol textProtocol) {
        List<LALabelProtocol.RichText> richTextList = textProtocol.getRichText();
        if (richTextList == null) {
            return;
        }
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        int start = 0;
        int end = 0;
        for (int i = 0; i < richTextList.size(); i++) {
            LALabelProtocol.RichText richText = richTextList.get(i);
            spanText.append(richText.text);
            end += richText.text.length();

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(BoundsHelper.parseFontSize(laView, richText.font.size));
            spanText.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            String textColor = resolveTextColor(richText.font);
            if (TextUtils.isEmpty(textColor)) {
                textColor = "#000000";
            }
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(ColorParser.parseColor(textColor));
            spanText.setSpan(foreSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = null;
            if (richText.font.bold) {
                styleSpan = new StyleSpan(Typeface.BOLD);
            } else if (richText.font.italic) {
                styleSpan = new StyleSpan(Typeface.ITALIC);
            }
            if (styleSpan != null) {
                spanText.setSpan(styleSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Moves start to this segment's end so the next segment's spans begin after it.
            start += richText.text.length();
        }

        if (textProtocol.isStrikeThrough()) {
            StrikethroughSpan lineSpan = new StrikethroughSpan();
            spanText.setSpan(lineSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ((TextView) view).setText(spanText);
    }

    /**
     * Bold wins over italic. With neither set, the normal style is applied so an earlier style
     * does not remain.
     */
    private void applyTypeface(LAProtocol textProtocol) {
        LALabelProtocol labelProtocol = (LALabelProtocol) textProtocol;
        if (labelProtocol.getFont().bold) {
            ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            if (labelProtocol.getFont().italic) {
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            } else {
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * A protocol that is not a label gets only the base binding. The text is applied before the
     * line limit, ellipsis, gravity and spacing.
     */
    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
        LALabelProtocol labelProtocol = null;
        if (protocol instanceof LALabelProtocol) {
            labelProtocol = (LALabelProtocol) protocol;
            applyText(labelProtocol);
            // A max of 1 makes the view single-line and a larger value caps the lines; 0 or less
            // leaves the view as it is.
            if (labelProtocol.getMaxLines() > 0) {
                if (labelProtocol.getMaxLines() == 1) {
                    ((TextView) view).setSingleLine();
                } else {
                    ((TextView) view).setMaxLines(labelProtocol.getMaxLines());
                }
            }
            applyEllipsize(protocol);
            applyGravity(protocol);
            applyLineSpacing(labelProtocol);
        }
    }

    /**
     * 根据Text View的内容，得到最小的内容，比如，wrap content
     */
    @Override
    public void measureIntrinsicBounds(LAProtocol protocol) {
        // A negative width means it is unset. The view is measured unconstrained and only positive
        // results are written back.
        if (protocol.getBounds().mWidth < 0) {
            view.measure(0, 0);
            /*
              如果测量出来的宽度>0才设置
             */
            if (view.getMeasuredWidth() > 0) {
                protocol.getBounds().mWidth = view.getMeasuredWidth();
            }
            //如果高度没有设置，且测量出来的高度大于0的情况下才设置
            if (protocol.getBounds().mHeight < 0) {
                if (view.getMeasuredHeight() > 0) {
                    protocol.getBounds().mHeight = view.getMeasuredHeight();
                }
            }
        } else {//如果高度没有设置，则这个只能根据最小行数
            if (protocol.getBounds().mHeight < 0) {
                // The layout is null until the view has been laid out, and then the height stays
                // unset.
                Layout mLayout = ((TextView) view).getLayout();
                if (mLayout != null) {
                    // The top of the line after the last one is the bottom of the text; adding
                    // compound padding gives the full height.
                    int height = mLayout.getLineTop(((TextView) view).getLineCount());
                    int padding = ((TextView) view).getCompoundPaddingTop() + ((TextView) view).getCompoundPaddingBottom();
                    height = height + padding;
                    if (height > 0) {
                        protocol.getBounds().mHeight = height;
                    }
                }
            }
        }
    }

    @Override
    public void onParentBoundsChanged(LABounds preBounds) {
        super.onParentBoundsChanged(preBounds);
        applyGravity(protocol);
        applyText((LALabelProtocol) protocol);
        measureWrapContent();
    }

    /**
     * 多行文本时根据布局重新计算宽高（未按百分比设置时）
     */
    @Override
    protected void measureWrapContent() {
        // Runs only for multi-line text and stops early when the view has no layout params. The
        // height comes from the layout unless a percent height is set; the width comes from an
        // unconstrained measure unless a percent width is set. Both results go to the layout
        // params and the protocol bounds.
        if (((TextView) view).getLineCount() > 1) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                return;
            }
            Layout mLayout = ((TextView) view).getLayout();
            boolean needChangeSize;
            if (mLayout != null) {
                needChangeSize = !TextUtils.isEmpty(protocol.getBounds().mHeightPercent);
                if (!needChangeSize) {
                    params.height = mLayout.getLineTop(((TextView) view).getLineCount());
                    params.height += ((TextView) view).getCompoundPaddingTop() + ((TextView) view).getCompoundPaddingBottom();
                    protocol.getBounds().mHeight = params.height;
                }
            }
            // Measures even when the layout was null, so the width can still be set.
            view.measure(0, 0);
            needChangeSize = !TextUtils.isEmpty(protocol.getBounds().mWidthPercent);
            if (!needChangeSize) {
                params.width = view.getMeasuredWidth();
                protocol.getBounds().mWidth = params.width;
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);
        // Applies only the text again; ellipsis, gravity, line limit and spacing stay as bound.
        applyText((LALabelProtocol) protocol);
    }

    @Override
    protected void createView(Context context) {
        view = new TextView(context);
    }
}
