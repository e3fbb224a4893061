/*
 * Base for all component protocols. It holds layout data (bounds, flex style, gravity, weight,
 * shrink, z-index), appearance (background, border, corners, dark mask, alpha), actions,
 * animations, statistics, accessibility text and a parent link. Subclasses set mSignature in their
 * sign() and then call super.sign(), which prefixes "rc:" when corners, a border or a dark mask
 * are present. Protocols sort by z-index and count as equal only when both carry the same
 * non-empty component id.
 */
package com.synerel.lightart.protocol;

import action.LAAction;

import style.flex.CommonStyle;
import style.flex.FlexItemStyle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.synerel.lightart.animation.LAAnimations;

import java.util.Map;

/**
 * 通用基类，包含bounds、background、action、animations,business等
 */
public class LAProtocol implements Comparable<LAProtocol>{
    /**
     * Backing field for getAlpha and setAlpha.
     */
    protected String mAlphal;
    protected String mIndex;
    /**
     * Written by subclass sign() methods and read through getSignature, including by parents that
     * embed their children's signatures.
     */
    protected String mSignature;
    protected int mShrink;
    protected int mWeight;

    /**组件唯一标识*/
    protected String mComponentId;
    /**视图类型*/
    protected String mType;
    protected Object mBusiness;
    protected CommonStyle mFlexStyle;
    protected LALayoutGravity mLayoutGravity;
    protected LABounds mBounds;
    protected LABackground mBackground;
    protected LABorder mBorder;
    protected LACornerRadius mCornerRadius;
    protected String mDarkMaskColor;
    protected Map<String,LAAction> mActions;
    /**
     * The only key used by compareTo.
     */
    protected int mZindex;
    protected LAProtocol mParentProtocol;
    protected FlexItemStyle mLAFlexItem;
    protected String mTraits;
    protected String mTemplateId;
    /** 组件节流时间 */
    protected int mThrottleTime;

    protected LAStatistic mStatistic;
    protected LAAnimations mAnimations;

    /**
     * The field is declared just below; Java allows a method to reference a field declared later.
     */
    public void setSendCpExpose(boolean isSend) {
    	this.isSendCpExpose = isSend;
    }
    protected boolean isSendCpExpose = false;
    protected String mReadText;
    private boolean mEnableReadText;
    private boolean mHasCheckEnableReadText;
    public boolean isEnableReadText() {
        return mEnableReadText;
    }

    public void setEnableReadText(boolean mEnableReadText) {
        this.mEnableReadText = mEnableReadText;
    }

    public String getReadText() {
        return mReadText;
    }

    public void setReadText(String mReadText) {
        this.mReadText = mReadText;
    }
    /**
     * Defaults to -1 until a row is assigned. getRow/getmRow and setRow/setmRow all read and write
     * this same field.
     */
    protected int mRow = -1;

    public void setRow(int row) {
        mRow = row;
    }

    public int getRow(){
        return mRow;
    }
    public int getmRow(){
        return mRow;
    }
    public void setmRow(int row) {
        this.mRow = row;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public CommonStyle getFlexStyle() {
        return mFlexStyle;
    }


    public int getShrink() {
        return mShrink;
    }

    public void setShrink(int shrink) {
        mShrink = shrink;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    public void setFlexStyle(CommonStyle flexStyle) {
        mFlexStyle = flexStyle;
    }

    public LALayoutGravity getLayoutGravity() {
        return mLayoutGravity;
    }

    public void setLayoutGravity(LALayoutGravity layoutGravity) {
        mLayoutGravity = layoutGravity;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public void setComponentId(String componentId) {
        mComponentId = componentId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Object getBusiness() {
        return mBusiness;
    }

    public void setBusiness(Object business) {
        mBusiness = business;
    }

    public LABounds getBounds() {
        return mBounds;
    }

    public void setBounds(LABounds bounds) {
        mBounds = bounds;
    }

    public LABackground getBackground() {
        return mBackground;
    }

    public LABorder getBorder() {
        return mBorder;
    }

    public void setBackground(LABackground backgrond) {
        mBackground = backgrond;
    }

    public String getDarkMaskColor() {
        return mDarkMaskColor;
    }

    public void setDarkMaskColor(String darkMaskColor) {
        mDarkMaskColor = darkMaskColor;
    }

    public void setBorder(LABorder border) {
        mBorder = border;
    }

    public LACornerRadius getCornerRadius() {
        return mCornerRadius;
    }

    public boolean getCpExpose() {
        return isSendCpExpose;
    }

    public void setCornerRadius(LACornerRadius cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    public boolean hasBackground() {
        // Requires mBackground to be non-null. Returns true when the background image has a
        // non-empty light or dark URL.
        if (mBackground.mImage != null && (!TextUtils.isEmpty(mBackground.mImage.url) || !TextUtils.isEmpty(mBackground.mImage.darkUrl)))
            return true;
        return false;
    }

    public boolean hasGradient() {
        // Requires mBackground to be non-null; only checks that a gradient object exists, not its
        // contents.
        if (mBackground.mGradient != null)
            return true;
        return false;
    }
    public String getAlpha() {
        return mAlphal;
    }

    public void setAlpha(String alpha) {
        mAlphal = alpha;
    }

    public Map<String, LAAction> getActions() {
        return mActions;
    }

    public void setActions(Map<String, LAAction> actions) {
        mActions = actions;
    }

    public int getZindex() {
        return mZindex;
    }

    public void setZindex(int zindex) {
        mZindex = zindex;
    }

    public LAAnimations getAnimations() {
        return mAnimations;
    }

    public void setAnimations(LAAnimations animations) {
        mAnimations = animations;
    }

    public LAStatistic getStatistic() {
        return mStatistic;
    }

    public void setStatistic(LAStatistic statistic) {
        mStatistic = statistic;
    }

    public LAProtocol getParentProtocol() {
        return mParentProtocol;
    }

    public void setParentProtocol(LAProtocol parentProtocol) {
        this.mParentProtocol = parentProtocol;
    }

    public FlexItemStyle getLAFlexItem() {
        return mLAFlexItem;
    }

    public void setLAFlexItem(FlexItemStyle flexItem) {
        this.mLAFlexItem = flexItem;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setTemplateId(String templateId) {
        this.mTemplateId = templateId;
    }

    /** Whether the component's image loads only once its view is laid out. */
    protected boolean mImageLazyLoad;

    public boolean ismImageLazyLoad() {
        return mImageLazyLoad;
    }

    public void setImageLazyLoad(boolean imageLazyLoad) {
        this.mImageLazyLoad = imageLazyLoad;
    }

    public int getThrottleTime() {
        return mThrottleTime;
    }

    public void setThrottleTime(int throttleTime) {
        this.mThrottleTime = throttleTime;
    }

    public boolean isOffsetChanged(LAProtocol newProtocol) {
        // Compares x first, then y; both this protocol and newProtocol must have bounds set.
        if (mBounds.mCoordinateX != newProtocol.getBounds().mCoordinateX) {
            return true;
        }
        if (mBounds.mCoordinateY != newProtocol.getBounds().mCoordinateY) {
            return true;
        }
        return false;
    }

    public boolean isSizeChanged(LAProtocol newProtocol) {
        // Compares width first, then height; both this protocol and newProtocol must have bounds
        // set.
        if (mBounds.mWidth != newProtocol.getBounds().mWidth) {
            return true;
        }
        if ( mBounds.mHeight != newProtocol.getBounds().mHeight) {
            return true;
        }
        return false;
    }

    public String getTraits() {
        return mTraits;
    }

    public void setTraits(String traits) {
        mTraits = traits;
    }
    public boolean isNonNative(){
        // True for any type other than exactly "native", including a null type.
        return !"native".equals(mType);
    }
    public void sign () {

        // Needs non-null corner radius and border objects. For example, a label signed "t" with a
        // border becomes "rc:t". A null mSignature becomes "rc:null", and calling sign() twice
        // prefixes twice, giving "rc:rc:t".
        if(getCornerRadius().hasCornerRadius() || getBorder().hasBorder() || !TextUtils.isEmpty(mDarkMaskColor)){
            mSignature = "rc"+":"+mSignature;
        }
    }


    /**
     * 比较Protocol的mZindex
     */

    @Override
    public int compareTo(@NonNull LAProtocol laProtocol) {
        // Orders by ascending z-index; for example, 3 against 5 gives -2, so the lower z-index
        // sorts first.
        return this.mZindex - laProtocol.getZindex();
    }

    @Override
    public boolean equals(Object o) {
        // A protocol with an empty or null id is unequal to everything, itself included. Two
        // protocols with id "a" are equal regardless of their type or any other field.
        if (!(o instanceof LAProtocol)) return false;
        String id1 = this.mComponentId;
        if (TextUtils.isEmpty(id1)) return false;
        String id2 = ((LAProtocol)o).getComponentId();
        if (TextUtils.isEmpty(id2)) return false;
        return id1.equals(id2);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: based only on the component id.
        return mComponentId == null ? 0 : mComponentId.hashCode();
    }
}
