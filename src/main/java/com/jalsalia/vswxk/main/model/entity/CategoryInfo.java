/*
 * Channel category that can travel both through Java serialization and through Android Parcels.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR rebuilds
 * instances from a Parcel. equals and hashCode depend on the id and the parent id only, so the
 * display name does not affect identity in sets or maps.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 区域频道
 */
public class CategoryInfo implements Serializable,Parcelable {

        public String categoryId; //频道id（在获取商品列表的时候按categoryId过滤）
        public String name;  //频道名称
        public String pid; // 父id
    /**
     * Reads categoryId, pid, name in that order; this must match writeToParcel, or the values land
     * in the wrong fields.
     */
    protected CategoryInfo(Parcel in) {
        categoryId = in.readString();
        pid = in.readString();
        name = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    /**
     * Compares only categoryId and pid, so entries {categoryId "5", pid "1", name "A"} and {"5",
     * "1", "B"} are equal; either id may be null.
     */
    @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CategoryInfo that = (CategoryInfo) o;
            return Objects.equals(categoryId, that.categoryId) &&
                    Objects.equals(pid, that.pid);
        }

        /**
         * Returns the name as the display text, which can be null.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * Hashes the same two fields that equals compares, so equal objects give equal hashes.
         */
        @Override
        public int hashCode() {

            return Objects.hash(categoryId, pid);
        }

        /**
         * Zero because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the order categoryId, pid, name, which the Parcel constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(categoryId);
            parcel.writeString(pid);
            parcel.writeString(name);
        }
}
