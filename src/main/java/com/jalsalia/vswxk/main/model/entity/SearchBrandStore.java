package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * One brand store of the search brand filter. Two entries are the same brand when their ids match,
 * so selections survive being passed between screens.
 */
public class SearchBrandStore implements Serializable, Parcelable {
    public String id;
    public String name;
    public String logo;
    /**
     * "1" when the user follows the brand.
     */
    public String favFlag;
    /**
     * Filled locally from the name, to group and sort the list.
     */
    public String pinyin;

    public SearchBrandStore() {
    }

    protected SearchBrandStore(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        favFlag = in.readString();
        pinyin = in.readString();
    }

    public static final Creator<SearchBrandStore> CREATOR = new Creator<SearchBrandStore>() {
        @Override
        public SearchBrandStore createFromParcel(Parcel in) {
            return new SearchBrandStore(in);
        }

        @Override
        public SearchBrandStore[] newArray(int size) {
            return new SearchBrandStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(favFlag);
        dest.writeString(pinyin);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchBrandStore)) {
            return false;
        }
        return TextUtils.equals(id, ((SearchBrandStore) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The brand filter's grid cells show each entry's text.
     */
    @Override
    public String toString() {
        return name;
    }
}
