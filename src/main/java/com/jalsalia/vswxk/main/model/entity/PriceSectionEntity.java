/*
 * A price range with from, to and a display name that can be passed by Java serialization or
 * through an Android Parcel. Equality and hashing use only from and to, so two ranges with
 * different names count as equal. toString yields the name for display.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class PriceSectionEntity implements Serializable, Parcelable {

    public static final Creator<PriceSectionEntity> CREATOR = new Creator<PriceSectionEntity>() {
        @Override
        public PriceSectionEntity createFromParcel(Parcel source) {
            return new PriceSectionEntity(source);
        }

        @Override
        public PriceSectionEntity[] newArray(int size) {
            return new PriceSectionEntity[size];
        }
    };
    public String from;
    public String to;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PriceSectionEntity that = (PriceSectionEntity) o;
        // name is not compared, so "0"–"100" named "cheap" equals "0"–"100" named "low".
        return Objects.equals(from, that.from) &&
                Objects.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: from, to, name.
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.name);
    }

    public PriceSectionEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping any two lines would put values in the
     * wrong fields.
     */
    protected PriceSectionEntity(Parcel in) {
        this.from = in.readString();
        this.to = in.readString();
        this.name = in.readString();
    }

}
