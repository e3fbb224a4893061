/*
 * Parcelable holder for dynamic-resource state: maps for bundled asset paths, load states, so
 * names and so download paths, another string-to-integer map, a list of ResGroupModel and a flag.
 * writeToParcel and the protected constructor must handle the fields in exactly the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.jalsalia.vswxk.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * 动态资源内存实例对象
 */
public class DynamicResModule implements Parcelable {
    public HashMap<String, String> assetsPathMap;   //随包资源地址映射表
    public HashMap<String, Integer> resLoadedMap;  //所有动态资源加载状态map
    public HashMap<String, String> soModuleNameMap;     //so功能名称映射表
    public HashMap<String, String> soDirPathMap;     //so库下载路径
    public HashMap<String, Integer> sampleModelList;
    public List<ResGroupModel> modelList;
    public boolean isApiResponse; //最近一次返回是否接口返回

    public DynamicResModule() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order differs from declaration order, with resLoadedMap first; the constructor reads
        // in this order, so any change must be made in both places.
        dest.writeMap(this.resLoadedMap);
        dest.writeMap(this.assetsPathMap);
        dest.writeMap(this.soModuleNameMap);
        dest.writeMap(this.soDirPathMap);
        dest.writeMap(this.sampleModelList);
        dest.writeList(this.modelList);
        // The boolean is stored as one byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (this.isApiResponse ? 1 : 0));
    }

    protected DynamicResModule(Parcel in) {
        this.resLoadedMap = in.readHashMap(DynamicResModule.class.getClassLoader());
        this.assetsPathMap = in.readHashMap(DynamicResModule.class.getClassLoader());
        this.soModuleNameMap = in.readHashMap(DynamicResModule.class.getClassLoader());
        this.soDirPathMap = in.readHashMap(DynamicResModule.class.getClassLoader());
        this.sampleModelList = in.readHashMap(DynamicResModule.class.getClassLoader());
        // Elements are restored with this class's loader, and on writing must be of a type
        // Parcel.writeList supports.
        this.modelList = in.readArrayList(DynamicResModule.class.getClassLoader());
        this.isApiResponse = in.readByte() != 0;
    }

    public static final Creator<DynamicResModule> CREATOR = new Creator<DynamicResModule>() {
        @Override
        public DynamicResModule createFromParcel(Parcel source) {
            return new DynamicResModule(source);
        }

        @Override
        public DynamicResModule[] newArray(int size) {
            return new DynamicResModule[size];
        }
    };
}
