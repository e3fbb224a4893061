/*
 * Holds a filter-properties query result as a list of PropEntity and a goods count string,
 * passable as Serializable or Parcelable. writeToParcel and the protected constructor must handle
 * fields in the same order, props then goodsCount, and Android rebuilds instances from a Parcel
 * through CREATOR.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取筛选属性接口结果
 */
public class GetFilterPropsResult implements Serializable, Parcelable {
    public List<PropEntity> props;
    public String goodsCount;

    protected GetFilterPropsResult(Parcel in) {
        // Uses PropEntity's class loader so elements written by writeList can be resolved; a null
        // list written here reads back as null.
        props = in.readArrayList(PropEntity.class.getClassLoader());
        goodsCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(props);
        dest.writeString(goodsCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<GetFilterPropsResult> CREATOR = new Creator<GetFilterPropsResult>() {
        @Override
        public GetFilterPropsResult createFromParcel(Parcel in) {
            return new GetFilterPropsResult(in);
        }

        @Override
        public GetFilterPropsResult[] newArray(int size) {
            return new GetFilterPropsResult[size];
        }
    };
}
