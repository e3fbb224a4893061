/*
 * Carries the thresholds and timeouts used for weak-network detection, as an Android Parcelable
 * that is also Java Serializable. Values go in through the setters or the Parcel constructor and
 * come out through plain getters, and none of them is validated or derived. writeToParcel and the
 * Parcel constructor move the same fourteen fields in the same order with the same primitive
 * types, and CREATOR calls that constructor, so a parcel round trip restores every field.
 */
package com.jalsalia.vswxk.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

@Keep
public class WeakNetworkConfigModel implements Parcelable, Serializable {

    /**
     * The explicit 0 equals the Java default, so a fresh object and a parcel written with 0 agree.
     */
    private long monitorWindow = 0;

    private double apiFailureRateThreshold; // 网络失败率阈值
    private double imageFailureRateThreshold; // 图片请求失败率阈值
    private long apiTimeP99Threshold; // API请求99分位耗时阈值
    private long imageTimeP99Threshold; // 图片请求99分位耗时阈值
    /**
     * Worked example: durations with a standard deviation of 40 ms around a mean of 200 ms give a
     * coefficient of 0.2, which is then compared against this threshold.
     */
    private double timeCVThreshold; // 耗时变异系数阈值，变异系数=标准差/均值
    private int continuousOutlierThreshold; // 连续异常点数阈值
    private double weakNetworkRateThreshold; // 弱网占比阈值
    private int minCalculateCount; // 最少统计数量
    private int autoCheckThreshold;
    private int enableNetworkCellular;
    // API请求超时阈值
    private int networkTimeout;
    // 图片请求超时阈值
    private int imageTimeout;

    private double percentileThreshold;

    /**
     * Parcel data carries no field names, so these reads must follow writeToParcel exactly. If a
     * field is added to one method but not the other, or the order changes, every later read takes
     * the wrong bytes, for example reading half of a double as an int. This is the only
     * constructor, so code outside the package and subclasses gets instances through CREATOR or
     * through Java deserialization.
     */
    protected WeakNetworkConfigModel(Parcel in) {
        monitorWindow = in.readLong();
        apiFailureRateThreshold = in.readDouble();
        imageFailureRateThreshold = in.readDouble();
        apiTimeP99Threshold = in.readLong();
        imageTimeP99Threshold = in.readLong();
        timeCVThreshold = in.readDouble();
        continuousOutlierThreshold = in.readInt();
        weakNetworkRateThreshold = in.readDouble();
        minCalculateCount=in.readInt();
        autoCheckThreshold=in.readInt();
        enableNetworkCellular=in.readInt();
        networkTimeout = in.readInt();
        imageTimeout = in.readInt();
        percentileThreshold = in.readDouble();
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild objects. newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Creator<WeakNetworkConfigModel> CREATOR = new Creator<WeakNetworkConfigModel>() {
        @Override
        public WeakNetworkConfigModel createFromParcel(Parcel in) {
            return new WeakNetworkConfigModel(in);
        }

        @Override
        public WeakNetworkConfigModel[] newArray(int size) {
            return new WeakNetworkConfigModel[size];
        }
    };

    public double getApiFailureRateThreshold() {
        return apiFailureRateThreshold;
    }

    public long getApiTimeP99Threshold() {
        return apiTimeP99Threshold;
    }

    public int getAutoCheckThreshold() {
        return autoCheckThreshold;
    }

    public int getContinuousOutlierThreshold() {
        return continuousOutlierThreshold;
    }

    public int getEnableNetworkCellular() {
        return enableNetworkCellular;
    }

    public double getImageFailureRateThreshold() {
        return imageFailureRateThreshold;
    }

    public long getImageTimeP99Threshold() {
        return imageTimeP99Threshold;
    }

    public int getImageTimeout() {
        return imageTimeout;
    }

    public int getMinCalculateCount() {
        return minCalculateCount;
    }

    public long getMonitorWindow() {
        return monitorWindow;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public double getPercentileThreshold() {
        return percentileThreshold;
    }

    public double getTimeCVThreshold() {
        return timeCVThreshold;
    }

    public double getWeakNetworkRateThreshold() {
        return weakNetworkRateThreshold;
    }

    public void setApiFailureRateThreshold(double apiFailureRateThreshold) {
        this.apiFailureRateThreshold = apiFailureRateThreshold;
    }

    public void setApiTimeP99Threshold(long apiTimeP99Threshold) {
        this.apiTimeP99Threshold = apiTimeP99Threshold;
    }

    public void setAutoCheckThreshold(int autoCheckThreshold) {
        this.autoCheckThreshold = autoCheckThreshold;
    }

    public void setContinuousOutlierThreshold(int continuousOutlierThreshold) {
        this.continuousOutlierThreshold = continuousOutlierThreshold;
    }

    public void setEnableNetworkCellular(int enableNetworkCellular) {
        this.enableNetworkCellular = enableNetworkCellular;
    }

    public void setImageFailureRateThreshold(double imageFailureRateThreshold) {
        this.imageFailureRateThreshold = imageFailureRateThreshold;
    }

    public void setImageTimeP99Threshold(long imageTimeP99Threshold) {
        this.imageTimeP99Threshold = imageTimeP99Threshold;
    }

    public void setImageTimeout(int imageTimeout) {
        this.imageTimeout = imageTimeout;
    }

    public void setMinCalculateCount(int minCalculateCount) {
        this.minCalculateCount = minCalculateCount;
    }

    public void setMonitorWindow(long monitorWindow) {
        this.monitorWindow = monitorWindow;
    }

    public void setNetworkTimeout(int networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public void setPercentileThreshold(double percentileThreshold) {
        this.percentileThreshold = percentileThreshold;
    }

    public void setTimeCVThreshold(double timeCVThreshold) {
        this.timeCVThreshold = timeCVThreshold;
    }

    public void setWeakNetworkRateThreshold(double weakNetworkRateThreshold) {
        this.weakNetworkRateThreshold = weakNetworkRateThreshold;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, using the same type for
     * each. The flags argument is not used.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(monitorWindow);
        dest.writeDouble(apiFailureRateThreshold);
        dest.writeDouble(imageFailureRateThreshold);
        dest.writeLong(apiTimeP99Threshold);
        dest.writeLong(imageTimeP99Threshold);
        dest.writeDouble(timeCVThreshold);
        dest.writeInt(continuousOutlierThreshold);
        dest.writeDouble(weakNetworkRateThreshold);
        dest.writeInt(minCalculateCount);
        dest.writeInt(autoCheckThreshold);
        dest.writeInt(enableNetworkCellular);
        dest.writeInt(networkTimeout);
        dest.writeInt(imageTimeout);
        dest.writeDouble(percentileThreshold);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}
