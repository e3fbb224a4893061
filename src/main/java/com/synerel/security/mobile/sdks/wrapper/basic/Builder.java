/*
 * Mutable holder for user, device and location values plus an Android Context. Each field is set
 * and read through plain accessors that do no checks or copying, and stays null until its setter
 * is called.
 */
package com.synerel.security.mobile.sdks.wrapper.basic;

import android.content.Context;

public class Builder {

    private String userId;

    private String bindUid;

    private String uCode;

    private String productName;

    // Android id
    private String androidId;

    private String referrerName;

    private String mid;

    /**
     * The array is stored and returned as the same object, so a later change the caller makes to
     * it shows through getConf.
     */
    private int[] conf;

    /**
     * Holding an Android Context here keeps it reachable for as long as the Builder is.
     */
    private Context context;

    private String preferenceDid;

    // 地理位置- lng
    private String logLongitude;

    // 地理位置- lat
    private String logLatitude;

    public String getAndroidId() {
        return androidId;
    }

    public String getBindUid() {
        return bindUid;
    }

    public int[] getConf() {
        return conf;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return String
     */
    public String getLogLatitude() {
        // Coordinates are kept as the strings given; nothing here parses or range-checks them.
        return logLatitude;
    }

    /**
     * @return String
     */
    public String getLogLongitude() {
        return logLongitude;
    }

    /**
     * @return String
     */
    public String getMid() {
        return mid;
    }

    /**
     * @return String
     */
    public String getPreferenceDid() {
        return preferenceDid;
    }

    /**
     * @return String
     */
    public String getProductName() {
        return productName;
    }

    public String getReferrerName() {
        return referrerName;
    }

    /**
     * @return String
     */
    public String getUCode() {
        return uCode;
    }

    /**
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Any string is accepted as is, including null or empty.
     */
    public void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }

    public void setBindUid(final String bindUid) {
        this.bindUid = bindUid;
    }

    public void setConf(final int[] conf) {
        this.conf = conf;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * @param logLatitude String
     */
    public void setLogLatitude(final String logLatitude) {
        this.logLatitude = logLatitude;
    }

    /**
     * @param logLongitude String
     */
    public void setLogLongitude(final String logLongitude) {
        this.logLongitude = logLongitude;
    }

    /**
     * @param mid String
     */
    public void setMid(final String mid) {
        this.mid = mid;
    }

    public void setPreferenceDid(final String preferenceDid) {
        this.preferenceDid = preferenceDid;
    }

    /**
     * @param productName String
     */
    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public void setReferrerName(final String referrerName) {
        this.referrerName = referrerName;
    }

    /**
     * @param str String
     */
    public void setUCode(final String str) {
        // The parameter is named str, so the assignment to uCode needs no this prefix.
        uCode = str;
    }

    /**
     * @param userId String
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

}
