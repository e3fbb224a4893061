/*
 * Holds the app's network timeouts and two data models that can travel through a Parcel or Java
 * serialization. The static connect, read and write timeouts start at zero, and their getters
 * return 10, 5 and 2 while a value is still zero. TimeoutModel stores three ints, and
 * NetWorkTimeoutModel groups three TimeoutModels. Each model's Parcel constructor must read its
 * fields in the same order that writeToParcel writes them.
 */
package com.jalsalia.vswxk.commons.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络连接超时时间工具
 */

public abstract class AppNetworkTimeoutUtil {

    /**
     * These fields start at zero, which the getters below treat as "not set".
     */
    private static int connectTimeout;
    private static int readTimeout;
    private static int writeTimeout;

    /**
     * A Parcel is read by position, so writeToParcel and the Parcel constructor must keep the same
     * order: g3g2, then g4, then wifi.
     */
    public static class TimeoutModel implements Parcelable, Serializable {

        private int g3g2;
        private int g4;
        private int wifi;

        public int getG3g2() {
            return g3g2;
        }

        public int getG4() {
            return g4;
        }

        public int getWifi() {
            return wifi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.g3g2);
            dest.writeInt(this.g4);
            dest.writeInt(this.wifi);
        }

        public TimeoutModel() {
        }

        /**
         * Reads the values in the order they were written. If either side is reordered, the values
         * land in the wrong fields.
         */
        protected TimeoutModel(Parcel in) {
            this.g3g2 = in.readInt();
            this.g4 = in.readInt();
            this.wifi = in.readInt();
        }

        /**
         * Android uses this CREATOR to rebuild instances. readParcelable in NetWorkTimeoutModel
         * finds it through the class name stored in the parcel.
         */
        public static final Creator<TimeoutModel> CREATOR = new Creator<TimeoutModel>() {
            @Override
            public TimeoutModel createFromParcel(Parcel source) {
                return new TimeoutModel(source);
            }

            @Override
            public TimeoutModel[] newArray(int size) {
                return new TimeoutModel[size];
            }
        };
    }

    public static class NetWorkTimeoutModel implements Parcelable, Serializable {

        private TimeoutModel h5;
        private TimeoutModel network;
        private TimeoutModel vipstatic;

        public TimeoutModel getH5() {
            return h5;
        }

        public TimeoutModel getNetwork() {
            return network;
        }

        public TimeoutModel getVipstatic() {
            return vipstatic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable stores the class name and then the contents, and it writes a null
            // marker for a null field. That is how missing groups survive the round trip.
            dest.writeParcelable(this.h5, 0);
            dest.writeParcelable(this.network, 0);
            dest.writeParcelable(this.vipstatic, 0);
        }

        public NetWorkTimeoutModel() {
        }

        protected NetWorkTimeoutModel(Parcel in) {
            // Uses TimeoutModel's class loader to resolve the stored class name. The read order
            // h5, network, vipstatic must match writeToParcel.
            this.h5 = in.readParcelable(TimeoutModel.class.getClassLoader());
            this.network = in.readParcelable(TimeoutModel.class.getClassLoader());
            this.vipstatic = in.readParcelable(TimeoutModel.class.getClassLoader());
        }

        public static final Creator<NetWorkTimeoutModel> CREATOR = new Creator<NetWorkTimeoutModel>() {
            @Override
            public NetWorkTimeoutModel createFromParcel(Parcel source) {
                return new NetWorkTimeoutModel(source);
            }

            @Override
            public NetWorkTimeoutModel[] newArray(int size) {
                return new NetWorkTimeoutModel[size];
            }
        };
    }


    private static final SparseIntArray timeoutTypes = new SparseIntArray(2);

    @Retention(RetentionPolicy.SOURCE)
    public @interface TIMEOUT_TYPE {

    }


    /**
     * A stored 0 gives 10, and a stored 15 gives 15.
     */
    public static int getConnectTimeout() {
        return connectTimeout == 0 ? 10 : connectTimeout;
    }

    /**
     * Falls back to 5 while readTimeout is 0.
     */
    public static int getReadTimeout() {
        return readTimeout == 0 ? 5 : readTimeout;
    }

    /**
     * Falls back to 2 while writeTimeout is 0.
     */
    public static int getWriteTimeout() {
        return writeTimeout == 0 ? 2 : writeTimeout;
    }

}
