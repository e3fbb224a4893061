/*
 * Parcelable bean of attribution strings with three outputs: a map built by reflection, JSON text
 * that is produced only when s and tt are both set, and a parcel written in a fixed field order.
 * Nothing validates or transforms the other fields.
 */
package com.synerel.sdk.logger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.JsonUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SourceFrom implements Parcelable {
    /**
     * 1、归因主体ID
     */
    public String s;
    public String ci;
    public String cn;
    public String chi;
    public String tsf;
    public String cw;
    /**
     * 2、归因形式
     */
    public String f;
    public String fm;
    public String fn;
    public String fi;
    /**
     * 3、二级广告，三级广告（内容，关键词，百度点击图片id）
     */
    public String st;
    public String ti;
    public String ot;
    public String adid;

    /**
     * 4、用户和设备（open id或unionid，间接通过）、区域GPS编码
     */
    public String oi;

    public String gi;

    /**
     * 5、请求ID
     */
    public String tt; 
    /**
     * 6、归因tag
     */
    public String tag;

    /**
     * Walks the declared fields and reads each one through getField, which finds public fields
     * only. The static CREATOR is declared here too, so it also ends up in the map. Any exception
     * ends the loop, and the partly filled map is returned.
     */
    public HashMap<String, Object> convertData(){
        HashMap<String, Object> data = new HashMap<String, Object>();
        try {
            Class sourceDataClass = this.getClass();
            Field[] fields = sourceDataClass.getDeclaredFields();
            String fieldName;
            for (Field field : fields) {
                fieldName = field.getName();
                data.put(fieldName,  sourceDataClass.getField(fieldName).get(this));
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 返回当前对象转换的json字符串
     *
     * @return json String
     */
    @Override
    public String toString() {
        // For example, s="x" with tt empty fails validate and gives "-99" instead of JSON.
        if (validate()) {
            return JsonUtils.toJson(this);
        }
        return "-99";
    }

    /**
     * 验证本地数据是否合法
     *
     * @return true or false
     */
    public boolean validate() {
        // Only s and tt are required. Every other field may be null or empty.
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        if (TextUtils.isEmpty(tt)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in SourceFrom(Parcel) exactly. It differs from the
        // declaration order (ot before st, gi before adid), so a new field must be added at the
        // same position in both places.
        dest.writeString(s);
        dest.writeString(ci);
        dest.writeString(cn);
        dest.writeString(chi);
        dest.writeString(tsf);
        dest.writeString(cw);
        dest.writeString(f);
        dest.writeString(fm);
        dest.writeString(fn);
        dest.writeString(fi);
        dest.writeString(ot);
        dest.writeString(st);
        dest.writeString(gi);
        dest.writeString(adid);
        dest.writeString(oi);
        dest.writeString(tt);
        dest.writeString(ti);
        dest.writeString(tag);
    }

    public static final Creator<SourceFrom> CREATOR = new Creator<SourceFrom>() {
        @Override
        public SourceFrom createFromParcel(Parcel source) {
            return new SourceFrom(source);
        }

        @Override
        public SourceFrom[] newArray(int size) {
            return new SourceFrom[size];
        }
    };

    public SourceFrom() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; any mismatch shifts every later
     * value.
     */
    public SourceFrom(Parcel src) {
        this.s = src.readString();
        this.ci = src.readString();
        this.cn = src.readString();
        this.chi = src.readString();
        this.tsf = src.readString();
        this.cw = src.readString();
        this.f = src.readString();
        this.fm = src.readString();
        this.fn = src.readString();
        this.fi = src.readString();
        this.ot = src.readString();
        this.st = src.readString();
        this.gi = src.readString();
        this.adid = src.readString();
        this.oi = src.readString();
        this.tt = src.readString();
        this.ti = src.readString();
        this.tag = src.readString();
    }

}
