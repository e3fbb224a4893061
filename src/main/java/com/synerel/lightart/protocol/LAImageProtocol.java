/*
 * Holds an image component's parsed attributes: light and dark URLs for the main, default and
 * error images, a scale type for each, stretch, display size, tint colors and a wait-blur flag.
 * The only logic picks the signature. sign() chooses "i" for a plain image. It chooses "lottie"
 * when the main URL names a .json file and neither a default nor an error URL is set, and
 * "lottie_i" when one of them is. The base class then may prefix the result.
 */
package com.synerel.lightart.protocol;

import android.text.TextUtils;

/**
 * 原子组件-图片,继承自{@link LAProtocol}
 */
public class LAImageProtocol extends LAProtocol {
    //imageType
    public static final int URL = 0;
    /**
     * Image-type codes: 1 selects the default image and 2 the error image, alongside URL (0) for
     * the main image.
     */
    public static final int URL_DEFAULT = 1;
    public static final int URL_ERROR = 2;
    //缩放类型
    private LAStretch mStretch;
    private String mScaleType;
    private String mDefaultScaleType;
    private String mErrorScaleType;
    /**图片宽*/
    private String displayWidth;
    /**图片高*/
    private String displayHeight;

    /**图片URL*/
    private String mImageUrl;
    /**图片默认URL*/
    private String mImgDefaultUrl;
    /**图片错误占位URL*/
    private String mImgErrorUrl;
    /**适配黑暗模式*/
    private String mDarkImageUrl;
    private String mDarkImgDefaultUrl;
    private String mDarkImgErrorUrl;
    /**
     * Both tint colors are kept as raw strings and are not parsed here.
     */
    private String tintColor; //模版运行时需要为该图片tint颜色，正常模式下
    private String tintDarkColor; // 模版运行时需要为该图片tint颜色，黑暗模式下


    public LAStretch getStretch() {
        return mStretch;
    }

    public String getScaleType() {
        return mScaleType;
    }

    public String getDefalutScaleType() {
        return mDefaultScaleType;
    }

    public String getErrorScaleType() {
        return mErrorScaleType;
    }

    public String getDisplayWidth() {
        return displayWidth;
    }

    public String getDisplayHeight() {
        return displayHeight;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImgDefaultUrl() {
        return mImgDefaultUrl;
    }

    public String getImgErrorUrl() {
        return mImgErrorUrl;
    }

    public String getDarkImageUrl() {
        return mDarkImageUrl;
    }

    public String getDarkImgDefaultUrl() {
        return mDarkImgDefaultUrl;
    }

    public String getDarkImgErrorUrl() {
        return mDarkImgErrorUrl;
    }

    public void setStretch(LAStretch stretch) {
        mStretch = stretch;
    }

    public void setScaleType(String scaleType) {
        mScaleType = scaleType;
    }

    public void setDisplayWidth(String displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(String displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setImgDefaultUrl(String imgDefaultUrl) {
        mImgDefaultUrl = imgDefaultUrl;
    }

    public void setImgErrorUrl(String imgErrorUrl) {
        mImgErrorUrl = imgErrorUrl;
    }

    public void setDarkImageUrl(String mDarkImageUrl) {
        this.mDarkImageUrl = mDarkImageUrl;
    }

    public void setDarkImgDefaultUrl(String mDarkImgDefaultUrl) {
        this.mDarkImgDefaultUrl = mDarkImgDefaultUrl;
    }

    public void setDarkImgErrorUrl(String mDarkImgErrorUrl) {
        this.mDarkImgErrorUrl = mDarkImgErrorUrl;
    }

    public void setErrorScaleType(String mErrorScaleType) {
        this.mErrorScaleType = mErrorScaleType;
    }

    public void setDefalutScaleType(String mDefaultScaleType) {
        this.mDefaultScaleType = mDefaultScaleType;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getTintDarkColor() {
        return tintDarkColor;
    }

    public void setTintDarkColor(String tintDarkColor) {
        this.tintDarkColor = tintDarkColor;
    }

    /**
     * 默认图、错误图是否为空
     * @return
     */
    public boolean hasDefError(){
        // Returns true when at least one of the light-mode default or error URLs is non-empty,
        // which is the opposite of what the Javadoc says. The dark-mode variants are not
        // consulted.
        return !TextUtils.isEmpty(mImgDefaultUrl) || !TextUtils.isEmpty(mImgErrorUrl);
    }

    /**
     * 是否是Lottie动画
     * @return
     */
    public boolean hasLottieAnimation(){
        // The match is a plain substring test anywhere in the URL. For example, "anim.json?v=2"
        // counts as Lottie, and an empty or null URL does not.
        if(!TextUtils.isEmpty(mImageUrl) && mImageUrl.contains(".json")){
            return true;
        }
        return false;
    }

    @Override
    public void sign() {
        // The Lottie test runs first, so hasDefError only matters for Lottie URLs. A .json URL
        // with an error URL set yields "lottie_i", while a .png URL yields "i" whatever
        // placeholders exist.
        if(!hasLottieAnimation()){
            mSignature = "i";
        }else if(!hasDefError()){
            mSignature = "lottie";
        }else{
            mSignature = "lottie_i";
        }
        // Must run after mSignature is set, because the base class builds its prefix from the
        // value chosen here.
        super.sign();
    }

    /** "1" when the image waits for the view's blur before it shows. */
    private String mWaitBlur;

    public String getWaitBlur() {
        return mWaitBlur;
    }

    public void setWaitBlur(String waitBlur) {
        this.mWaitBlur = waitBlur;
    }
}
