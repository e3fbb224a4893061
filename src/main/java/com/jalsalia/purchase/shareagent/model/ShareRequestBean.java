/*
 * Wraps one share request: the ShareBean to send, the handlers that carry it out, an app mask,
 * optional parameters and an id. When the caller gives no id, one is taken from a process-wide
 * counter. That counter is seeded with the current time when the class loads and is increased
 * under a lock, so requests made in one process get distinct ids that keep rising.
 */
package com.jalsalia.purchase.shareagent.model;

import app.share.channel.ShareHandler;
import com.jalsalia.purchase.shareagent.commonsShareImpl.BaseShareHandler;

/**
 * @description
 *  分享请求封装Bean
 */
public class ShareRequestBean {
    /**
     * Set through setBean and null until then.
     */
    private ShareBean mBean;
    public ShareHandler mImpl;
    /**本地图片路径**/
    private String mLocalImg;

    public BaseShareHandler absCommonShare;
    /**通用分享**/
    public CommonShareBean commonShareBean;

    private String mShareAppKey;//分享应用key
    private int mShareType;//分享类型
    /**
     * Example: if the class loads when the clock reads 5000, the first two generated ids are 5000
     * and 5001.
     */
    private static long sNextId = System.currentTimeMillis();

    /**
     * Static and synchronized, so constructors running at the same time never receive the same
     * value.
     */
    private static synchronized long nextId() {
        return sNextId++;
    }

    private long mId;
    private String mSenceId;
    private int mAppMask;

    private String mParams;


    /**
     * Uses the given id as it is and does not advance the counter.
     */
    public ShareRequestBean(long id, String senceId, int appMask) {
        this.mId = id;
        this.mSenceId = senceId;
        this.mAppMask = appMask;
    }

    public ShareRequestBean(int appMask) {
        // Passes an empty scene id on to the next constructor, which draws a fresh id from nextId.
        this("", appMask);
    }

    public ShareRequestBean(String senceId, int appMask) {
        this(nextId(), senceId, appMask);
    }

    public int getAppMask() {
        return mAppMask;
    }

    public ShareBean getBean() {
        return mBean;
    }

    public CommonShareBean getCommonShareBean() {
        return commonShareBean;
    }

    public BaseShareHandler getCommonShareImpl() {
        return absCommonShare;
    }

    public long getId() {
        return mId;
    }

    public ShareHandler getImpl() {
        return mImpl;
    }

    public String getLocalImg() {
        return mLocalImg;
    }

    public String getParams() {
        return mParams;
    }

    public String getmShareAppKey() {
        return mShareAppKey;
    }

    public int getmShareType() {
        return mShareType;
    }

    public void setAbsCommonShareImpl(BaseShareHandler commonShareImpl) {
        absCommonShare = commonShareImpl;
    }

    public void setAppMask(int appMask) {
        this.mAppMask = appMask;
    }

    public void setBean(ShareBean bean) {
        mBean = bean;
    }

    public void setCommonShareBean(CommonShareBean commonShareBean) {
        this.commonShareBean = commonShareBean;
    }

    public void setImpl(ShareHandler impl) {
        mImpl = impl;
    }

    public void setLocalImg(String localImg) {
        this.mLocalImg = localImg;
    }

    public void setParams(String params) {
        this.mParams = params;
    }

    public void setmShareAppKey(String mShareAppKey) {
        this.mShareAppKey = mShareAppKey;
    }

    public void setmShareType(int mShareType) {
        this.mShareType = mShareType;
    }

    @Override
    public String toString() {
        // Only the app mask is included.
        StringBuilder builder = new StringBuilder();
        builder.append("appMask:" + mAppMask);
        return  builder.toString();
    }
}
