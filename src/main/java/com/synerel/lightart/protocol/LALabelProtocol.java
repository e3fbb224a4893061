/*
 * Holds a text label's parsed attributes: plain text or a list of rich-text runs, font, gravity,
 * ellipsize position, a line limit and a strike-through flag. sign() sets a fixed "t" before the
 * base class may prefix it. As a result, the signature does not depend on the text, font or any
 * other label setting.
 */
package com.synerel.lightart.protocol;

import java.util.List;

/**
 * 原子组件-标签,继承自{@link LAProtocol}
 */
public class LALabelProtocol extends LAProtocol {
    private String mEllipsize; //省略号位置
    private String mTextValue;
    private LAFont mFont;
    private LAGravity mGravity;
    /**
     * Defaults to 0; what 0 means is left to the code that renders the label.
     */
    private int mMaxLines = 0;
    private boolean mStrikeThrough = false;
    private List<RichText> mRichText;

    public String getEllipsize() {
        return mEllipsize;
    }

    public LAFont getFont() {
        return mFont;
    }

    public LAGravity getGravity() {
        return mGravity;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public String getTextValue() {
        return mTextValue;
    }

    public void setEllipsize(String ellipsize) {
        mEllipsize = ellipsize;
    }

    public void setFont(LAFont font) {
        mFont = font;
    }

    public void setGravity(LAGravity gravity) {
        mGravity = gravity;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setTextValue(String textValue) {
        mTextValue = textValue;
    }

    public List<RichText> getRichText() {
        return mRichText;
    }

    public void setRichText(List<RichText> richText) {
        mRichText = richText;
    }

    public void setStrikeThrough(boolean strikeThrough){
        this.mStrikeThrough = strikeThrough;
    }

    public boolean isStrikeThrough(){
        return this.mStrikeThrough;
    }

    /**
     * A non-static inner class, so each RichText needs an enclosing LALabelProtocol instance to be
     * created. Its toString prints only the text field.
     */
    public class RichText {
        public String type;
        public String text;
        public LAFont font;
        public String vAlign;

        @Override
        public String toString() {
            return "RichText{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }

    @Override
    public void sign() {
        // Every label gets the same base signature, so labels differing only in text or style sign
        // alike.
        mSignature = "t";
        super.sign();
    }
}
