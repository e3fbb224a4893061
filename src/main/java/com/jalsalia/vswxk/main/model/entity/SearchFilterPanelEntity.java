/*
 * Carries a search filter panel: second- and third-level categories, price sections and a
 * self-support string, as both Serializable and Parcelable. The parcel order is secondCategory,
 * thirdCategory, selfSupport, then priceSections. This differs from the order the fields are
 * declared in, and the constructor and writeToParcel must keep it in step.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SearchFilterPanelEntity implements Serializable,Parcelable {
    public List<CategoryInfo> secondCategory;
    public List<CategoryInfo> thirdCategory;
    public List<PriceSectionEntity> priceSections;
    public String selfSupport;

    /**
     * Reads selfSupport before priceSections to mirror writeToParcel. Changing only one side would
     * misalign every read after that point.
     */
    protected SearchFilterPanelEntity(Parcel in) {
        secondCategory = in.createTypedArrayList(CategoryInfo.CREATOR);
        thirdCategory = in.createTypedArrayList(CategoryInfo.CREATOR);
        selfSupport = in.readString();
        priceSections = in.createTypedArrayList(PriceSectionEntity.CREATOR);
    }

    public static final Creator<SearchFilterPanelEntity> CREATOR = new Creator<SearchFilterPanelEntity>() {
        @Override
        public SearchFilterPanelEntity createFromParcel(Parcel in) {
            return new SearchFilterPanelEntity(in);
        }

        @Override
        public SearchFilterPanelEntity[] newArray(int size) {
            return new SearchFilterPanelEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(secondCategory);
        dest.writeTypedList(thirdCategory);
        dest.writeString(selfSupport);
        dest.writeTypedList(priceSections);
    }
}
