/*
 * Holds two brand store lists and a flag string for the favourite button, and travels both as
 * Serializable and as an Android Parcelable. writeToParcel writes brandStores, then
 * recommendBrandStores, then showFavButton. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SearchBrandStoreEntity implements Serializable,Parcelable {

    /**
     * 品牌馆列表
     */
    public List<SearchBrandStore> brandStores;

    /**
     * 推荐品牌馆列表
     */
    public List<SearchBrandStore> recommendBrandStores;

    /**
     * 取值 1、显示 0、不显示
     */
    public String showFavButton;


    /**
     * Reads must follow writeToParcel's order exactly. Swapping the two list reads would give each
     * list the other's data.
     */
    protected SearchBrandStoreEntity(Parcel in) {
        brandStores = in.createTypedArrayList(SearchBrandStore.CREATOR);
        recommendBrandStores = in.createTypedArrayList(SearchBrandStore.CREATOR);
        showFavButton = in.readString();
    }

    public static final Creator<SearchBrandStoreEntity> CREATOR = new Creator<SearchBrandStoreEntity>() {
        @Override
        public SearchBrandStoreEntity createFromParcel(Parcel in) {
            return new SearchBrandStoreEntity(in);
        }

        @Override
        public SearchBrandStoreEntity[] newArray(int size) {
            return new SearchBrandStoreEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(brandStores);
        dest.writeTypedList(recommendBrandStores);
        dest.writeString(showFavButton);
    }
}
